package me.melvevo.cardinal;

import java.util.function.Function;

/**
 * A validated value: a {@link Valid} holds a valid value, an {@link Invalid} the error.
 */
public interface Maybe<E, T> {

    static <E, T> Maybe<E, T> of(T value) {
        return new Valid<>(value);
    }

    static <E, T> Maybe<E, T> invalid(E error) {
        return new Invalid<>(error);
    }

    /** Whether the value is valid. */
    boolean isPresent();

    boolean isEmpty();

    T get();

    /** The error of an invalid value. */
    E getError();

    String typeName();

    /**
     * Applies the function that the argument holds to this value. The errors of both are kept, the argument's first,
     * so that a chain of calls keeps its errors in the order of its values.
     */
    @SuppressWarnings("unchecked")
    default <U> Maybe<Cons<E>, U> ap(Maybe<Cons<E>, ? extends Function<? super T, ? extends U>> validation) {
        if (isPresent()) {
            // When this value is valid and the argument is not, the argument's errors pass through
            // unchanged.
            return validation.isPresent() ? of(validation.get().apply(get())) : (Maybe<Cons<E>, U>) validation;
        }
        // When this value is invalid, a valid argument gives a one-error list. An invalid argument
        // gets this error appended after its own: [e1] with e2 gives [e1, e2].
        return invalid(validation.isPresent() ? FlatMappable.of(getError()) : validation.getError().append(getError()));
    }
}
