/*
 * Holds a thrown cause. map and flatMap return this same Failure without calling the mapper, and
 * get throws the cause through SneakyThrow2.throwUnchecked.
 */
package me.melvevo.cardinal;

import java.io.Serializable;
import java.util.Objects;
import java.util.function.Function;

/**
 * A {@link DeferredResult} that holds what its computation threw.
 */
final class Failure<T> implements DeferredResult<T>, Serializable {
    private static final long serialVersionUID = 1L;

    private final Throwable cause;

    Failure(Throwable cause) {
        this.cause = cause;
    }

    @Override
    public T get() {
        return SneakyThrow2.throwUnchecked(cause);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <U> DeferredResult<U> map(Function<? super T, ? extends U> mapper) {
        // The mapper is never called; the cast is only static because a Failure holds no T.
        return (DeferredResult<U>) this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <U> DeferredResult<U> flatMap(Function<? super T, ? extends DeferredResult<? extends U>> mapper) {
        return (DeferredResult<U>) this;
    }

    @Override
    public boolean equals(Object o) {
        // Throwable does not override equals, so two failures are equal only when their causes are
        // the same object, unless the cause's class defines equals itself.
        return o == this || o instanceof Failure && Objects.equals(cause, ((Failure<?>) o).cause);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(cause);
    }

    @Override
    public String toString() {
        return String.valueOf(cause);
    }
}
