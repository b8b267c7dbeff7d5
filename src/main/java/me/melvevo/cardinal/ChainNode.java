package me.melvevo.cardinal;

/**
 * A sequence seen as its first value (head) and the sequence of the others (tail).
 */
public interface ChainNode<T> extends Iterable<T> {

    /**
     * head and tail are for non-empty nodes only, so check isEmpty first.
     */
    boolean isEmpty();

    T head();

    ChainNode<T> tail();

    /** The number of values. */
    int size();

    @Override
    @SuppressWarnings("unchecked")
    default LazyStream<T> iterator() {
        return new ChainIterator(this, this);
    }
}
