package me.melvevo.cardinal;

import java.util.function.Consumer;
import java.util.function.Function;

/**
 * A value that is held or not, and that can be read one way or another.
 */
public interface OptionalBase<T> extends Iterable<T> {

    /** Whether a value is held. */
    boolean isPresent();

    boolean isEmpty();

    /** Whether the value is computed lazily. */
    boolean isLocked();

    /** Whether this holds at most one value. */
    boolean isEnabled();

    T get();

    /**
     * The argument is evaluated before the call, even when a value is present.
     */
    T orElse(T other);

    LazyStream<T> lazyIterator();

    String describe();

    OptionalBase<T> ifPresentRaw(Consumer<? super T> action);

    <U> OptionalBase<U> mapRaw(Function<? super T, ? extends U> mapper);
}
