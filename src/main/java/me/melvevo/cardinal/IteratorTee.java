package me.melvevo.cardinal;

import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicReference;

interface IteratorTee {

    static <T> Pair<LazyStream2<T>, LazyStream2<T>> tee(LazyStream2<T> it) {
        LinkedList<T> buffer = new LinkedList<>();
        AtomicReference<LazyStream2<T>> owner = new AtomicReference<>();

        return TupleFactory.of(new TeeIterator<>(owner, buffer, it), new TeeIterator<>(owner, buffer, it));
    }

}
