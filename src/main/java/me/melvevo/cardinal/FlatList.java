/*
 * An immutable list that views an array from a start index. tail builds a new view one index
 * further on, sharing the array, so it copies nothing.
 */
package me.melvevo.cardinal;

import java.io.Serializable;
import java.util.Arrays;
import java.util.NoSuchElementException;

/**
 * The {@link FlatMappable} over an array that it never changes; a tail shares the array.
 */
final class FlatList<T> implements FlatMappable<T>, Serializable {
    private static final long serialVersionUID = 1L;

    private final Object[] elements;
    private final int start;

    FlatList(Object[] elements, int start) {
        this.elements = elements;
        this.start = start;
    }

    @Override
    public boolean isEmpty() {
        // start runs from 0 up to elements.length, and when the two are equal no values remain.
        return start == elements.length;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T head() {
        if (isEmpty()) {
            throw new NoSuchElementException();
        }
        return (T) elements[start];
    }

    @Override
    public FlatMappable<T> tail() {
        if (isEmpty()) {
            throw new UnsupportedOperationException();
        }
        return new FlatList<>(elements, start + 1);
    }

    @Override
    public int size() {
        return elements.length - start;
    }

    @Override
    public FlatMappable<T> append(T element) {
        // Copies only the live part plus one slot. With an array of length 5 and start 2,
        // copyOfRange(2, 6) gives 4 slots: the values at indexes 2 to 4 and a null slot for the
        // new value. The new list starts at index 0.
        Object[] appended = Arrays.copyOfRange(elements, start, elements.length + 1);
        appended[appended.length - 1] = element;
        return new FlatList<>(appended, 0);
    }
}
