/*
 * The single empty Chain, shared by every element type through an unchecked cast because it holds
 * no values. head throws NoSuchElementException and tail throws UnsupportedOperationException.
 */
package me.melvevo.cardinal;

import java.io.Serializable;
import java.util.NoSuchElementException;

/**
 * The empty {@link Chain}.
 */
final class EmptyStream implements Chain<Object>, Serializable {
    private static final long serialVersionUID = 1L;

    private static final EmptyStream INSTANCE = new EmptyStream();

    private EmptyStream() {}

    @SuppressWarnings("unchecked")
    static <T> Chain<T> empty() {
        return (Chain<T>) (Chain<?>) INSTANCE;
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public Object head() {
        throw new NoSuchElementException();
    }

    @Override
    public Chain<Object> tail() {
        throw new UnsupportedOperationException();
    }

    /**
     * A deserialized copy is replaced by the shared instance.
     */
    private Object readResolve() {
        return INSTANCE;
    }
}
