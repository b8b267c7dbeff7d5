package me.melvevo.cardinal;

import java.util.Iterator;

/**
 * An immutable queue: {@link #add} returns a new queue, and the values are read in the order they were added.
 */
final class ChunkBuffer<T> implements Iterable<T> {
    /**
     * One shared empty queue serves every T because it holds no value.
     */
    private static final ChunkBuffer<?> EMPTY = new ChunkBuffer<>(FlatMappable.empty());

    private final FlatMappable<T> elements;

    private ChunkBuffer(FlatMappable<T> elements) {
        this.elements = elements;
    }

    @SuppressWarnings("unchecked")
    static <T> ChunkBuffer<T> empty() {
        return (ChunkBuffer<T>) EMPTY;
    }

    ChunkBuffer<T> add(T element) {
        // This relies on append leaving the old elements unchanged, so earlier queues keep their
        // values.
        return new ChunkBuffer<>(elements.append(element));
    }

    @Override
    public Iterator<T> iterator() {
        return elements.iterator();
    }
}
