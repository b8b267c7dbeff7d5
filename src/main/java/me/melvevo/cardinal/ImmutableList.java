/*
 * A read-only list over an array that iterates as a LazyStream; the package constructor stores the
 * array it receives as is.
 */
package me.melvevo.cardinal;

/**
 * An immutable list over an array.
 */
public final class ImmutableList<T> implements Iterable<T> {
    final Object[] elements;

    ImmutableList(Object[] elements) {
        this.elements = elements;
    }

    @SafeVarargs
    public static <T> ImmutableList<T> of(T... elements) {
        // clone keeps later writes to the caller's array out of the list.
        return new ImmutableList<>(elements.clone());
    }

    @Override
    @SuppressWarnings("unchecked")
    public LazyStream<T> iterator() {
        return new ImmutableListIterator(this);
    }
}
