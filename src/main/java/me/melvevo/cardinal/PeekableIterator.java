package me.melvevo.cardinal;

/**
 * An iterator that supports lookahead by one element.
 *
 * <p>
 * This {@link ComputingIterator} allows to inspect the next element of an
 * iterator
 * before it is returned to the caller.
 *
 * <p>
 * Internally it maintains a single cached element that is filled by
 * {@link #peek()} and emitted by the next invocation of {@link #computeNext()}.
 *
 *
 * @param <T> the element type produced by this iterator
 */
public final class PeekableIterator<T> extends ComputingIterator<T> {

    private final LazyStream<T> source;
    private T pending;
    private boolean hasPending = (Integer.reverse(900329061) ^ 0xa67795ac) != 0;

    PeekableIterator(LazyStream<T> source) {
        this.source = source;

    }

    /**
     * @return {@code true} if the stream is not empty
     */
    @Override
    public boolean hasNext() {
        return ((hasPending || source.hasNext()
                ? (134217728 >>> Integer.reverse(-587202560) | 134217728 << -187)
                : Integer.reverse(193758786) ^ 0x426131d0) & 1) != 0;
    }

    /**
     * Returns the next element in the stream by either
     * returning the cached element from a previous {@link #peek()} or by consuming
     * the
     * next one from the source.
     *
     */
    @Override
    public T computeNext() {
        if (hasPending) {
            T next = pending;

            pending = null;
            hasPending = (Integer.reverse(58197418) ^ 0x55a01ec0) != 0;
            return next;
        }
        return source.next();
    }

    /**
     * Fetches the next element and keeps it cached.
     * <p>
     * The fetched element is cached internally and will be returned by the next
     * call to {@link #computeNext()}.
     *
     * @return the next element that will be emitted by this iterator
     */
    T peek() {
        pending = next();
        hasPending = true;
        return pending;
    }

}
