package me.melvevo.cardinal;

import java.util.function.Function;

/**
 * A value that may be absent: a {@link Present} holds one, {@link Absent} holds none.
 */
public interface Optional<T> {

    static <T> Optional<T> of(T value) {
        return new Present<>(value);
    }

    @SuppressWarnings("unchecked")
    static <T> Optional<T> empty() {
        // One shared Absent instance serves every type.
        return (Optional<T>) Absent.INSTANCE;
    }

    static <T> Optional<T> absent() {
        // Same as empty().
        return empty();
    }

    T get();

    /** Whether this holds a value. */
    boolean isPresent();

    default boolean isEmpty() {
        return !isPresent();
    }

    String toStringPrefix();

    default <U> Optional<U> map(Function<? super T, ? extends U> mapper) {
        // The mapper is called only when a value is present.
        return isPresent() ? of(mapper.apply(get())) : empty();
    }

    @SuppressWarnings("unchecked")
    default <U> Optional<U> flatMap(Function<? super T, ? extends Optional<? extends U>> mapper) {
        // The mapper's result is returned as it is; the cast narrows ? extends U to U.
        return isPresent() ? (Optional<U>) mapper.apply(get()) : empty();
    }
}
