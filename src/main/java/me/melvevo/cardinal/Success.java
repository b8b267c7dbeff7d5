/*
 * Completed DeferredResult that holds a value: get returns it, and map and flatMap derive a new
 * result from it.
 */
package me.melvevo.cardinal;

import java.io.Serializable;
import java.util.Objects;
import java.util.function.Function;

/**
 * A {@link DeferredResult} that holds a value.
 */
final class Success<T> implements DeferredResult<T>, Serializable {
    private static final long serialVersionUID = 1L;

    private final T value;

    Success(T value) {
        this.value = value;
    }

    @Override
    public T get() {
        return value;
    }

    @Override
    public <U> DeferredResult<U> map(Function<? super T, ? extends U> mapper) {
        return DeferredResult.of(() -> mapper.apply(value));
    }

    @Override
    public <U> DeferredResult<U> flatMap(Function<? super T, ? extends DeferredResult<? extends U>> mapper) {
        // Anything the mapper throws, errors included, becomes a failed result instead of escaping
        // flatMap.
        try {
            return DeferredResult.narrow(mapper.apply(value));
        } catch (Throwable t) {
            return DeferredResult.failure(t);
        }
    }

    @Override
    public boolean equals(Object o) {
        // Only another Success with an equal value matches, so a Success never equals a result of
        // another class.
        return o == this || o instanceof Success && Objects.equals(value, ((Success<?>) o).value);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(value);
    }

    @Override
    public String toString() {
        // String.valueOf turns a null value into the text null.
        return String.valueOf(value);
    }
}
