/*
 * Builds lazy sequences from ChainCell and the shared EmptyStream. Size, indexing, drop, append
 * and mapping are defined through isEmpty, head and tail. A method that walks the chain computes
 * every tail it passes, so size on a long chain builds all of its cells.
 */
package me.melvevo.cardinal;

import java.util.function.Function;
import java.util.function.Supplier;

/**
 * A lazy sequence: its tail is computed when first asked for, and then kept.
 */
public interface Chain<T> extends LazySequence<T> {

    @SuppressWarnings("unchecked")
    static <T> Chain<T> empty() {
        return (Chain<T>) EmptyStream.empty();
    }

    static <T> Chain<T> of(T element) {
        return of(element, Chain::empty);
    }

    static <T> Chain<T> of(T head, Supplier<? extends Chain<T>> tail) {
        return new ChainCell<>(head, tail);
    }

    @Override
    Chain<T> tail();

    @Override
    default int size() {
        int size = 0;
        for (Chain<T> c = this; !c.isEmpty(); c = c.tail()) {
            size++;
        }
        return size;
    }

    @Override
    default boolean isPresent() {
        return !isEmpty();
    }

    @Override
    default T valueAt(int index) {
        Chain<T> rest = entryAt(index);
        // drop stops at the end without failing, so an index past the end leaves an empty rest. A
        // negative index makes drop return this unchanged, so it is rejected here instead.
        if (index < 0 || rest.isEmpty()) {
            throw new IndexOutOfBoundsException(index);
        }
        return rest.head();
    }

    @Override
    default Chain<T> entryAt(int index) {
        return drop(index);
    }

    default Chain<T> drop(int count) {
        Chain<T> rest = this;
        for (int i = 0; i < count && !rest.isEmpty(); i++) {
            rest = rest.tail();
        }
        return rest;
    }

    default Chain<T> prepend(T element) {
        return of(element, () -> this);
    }

    @Override
    default Chain<T> append(T element) {
        // The new cell's tail calls append on the old tail only when that tail is asked for. For
        // [1,2].append(3), one cell is built now and one more each time a step is walked.
        return isEmpty() ? of(element) : of(head(), () -> tail().append(element));
    }

    default <U> Chain<U> map(Function<? super T, ? extends U> mapper) {
        return LazyStreamUtils.fromIterator(iterator().map(mapper));
    }

    default <U> Chain<U> flatMap(Function<? super T, ? extends Iterable<? extends U>> mapper) {
        return LazyStreamUtils.fromIterator(iterator().flatMap(mapper));
    }

    /** Each value paired with its index, from 0. */
    default Chain<Pair<T, Integer>> zipWithIndex() {
        return LazyStreamUtils.fromIterator(iterator().zipWithIndex(Pair<T, Integer>::new));
    }
}
