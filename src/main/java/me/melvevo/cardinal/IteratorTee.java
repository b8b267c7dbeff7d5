/*
 * Splits one lazy stream into two that each yield every element. Both sides share a buffer and an
 * owner reference, so the side that is ahead stores values for the other.
 */
package me.melvevo.cardinal;

import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicReference;

interface IteratorTee {

    static <T> Pair<LazyStream<T>, LazyStream<T>> tee(LazyStream<T> it) {
        LinkedList<T> buffer = new LinkedList<>();
        AtomicReference<LazyStream<T>> owner = new AtomicReference<>();

        return Tuple.of(new TeeIterator<>(owner, buffer, it), new TeeIterator<>(owner, buffer, it));
    }

}
