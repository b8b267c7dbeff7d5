package me.melvevo.cardinal;

import java.util.Comparator;

/**
 * A node of a red-black tree, seen as the sorted set of the values below it.
 */
public interface SortedSetView<T> {

    /**
     * Even the empty set carries the comparator, so getComparator is defined for it.
     */
    static <T> SortedSetView<T> empty(Comparator<? super T> comparator) {
        return new EmptySortedSet<>(comparator);
    }

    Kind getKind();

    Comparator<T> getComparator();

    boolean contains(T value);

    /** The value of this set that equals the given one. */
    Optional<T> findCeiling(T value);

    boolean isEmpty();

    /** The subtree of the smaller values. */
    SortedSetView<T> pollFirst();

    /** The subtree of the greater values. */
    SortedSetView<T> pollLast();

    int size();

    /** The value at the root. */
    T first();

    SortedSetView<T> descendingSet();
}
