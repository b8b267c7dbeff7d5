/*
 * Gives index-based get, set, add and remove over an immutable Cons. Each operation copies the
 * values into an ArrayList, changes the copy, and stores a new FlatMappable built from it through
 * setValue. Every operation therefore costs time in proportion to the size.
 */
package me.melvevo.cardinal;

import java.util.ArrayList;
import java.util.List;

/**
 * A list view over an immutable sequence: each change replaces the held sequence with a changed one.
 */
class ElementHolder<T, C extends Cons<T>> extends MutableHolder<C> {
    private static final long serialVersionUID = 1L;

    ElementHolder(C list, boolean mutable) {
        super(list, mutable);
    }

    private List<T> copy() {
        List<T> copy = new ArrayList<>();
        getValue().forEach(copy::add);
        return copy;
    }

    @SuppressWarnings("unchecked")
    private void replace(List<T> elements) {
        setValue(() -> (C) FlatMappable.of((T[]) elements.toArray()));
    }

    int size() {
        return getValue().size();
    }

    T get(int index) {
        // Even a read copies the whole sequence, and an index out of range throws ArrayList's
        // IndexOutOfBoundsException.
        return copy().get(index);
    }

    T set(int index, T element) {
        List<T> elements = copy();
        T previous = elements.set(index, element);
        replace(elements);
        return previous;
    }

    void add(int index, T element) {
        List<T> elements = copy();
        elements.add(index, element);
        replace(elements);
    }

    T remove(int index) {
        List<T> elements = copy();
        T removed = elements.remove(index);
        replace(elements);
        return removed;
    }
}
