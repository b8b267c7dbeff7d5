/*
 * Wraps a plain Iterator so it can be used as a LazyStream; nothing is buffered, because hasNext
 * and computeNext go straight to the source.
 */
package me.melvevo.cardinal;

import java.util.Iterator;

/**
 * A {@link java.util.Iterator} seen as a {@link LazyStream}.
 */
final class IteratorAdapter<T> extends ComputingIterator<T> {
    private final Iterator<? extends T> source;

    IteratorAdapter(Iterator<? extends T> source) {
        this.source = source;
    }

    @Override
    public boolean hasNext() {
        return source.hasNext();
    }

    @Override
    protected T computeNext() {
        return source.next();
    }
}
