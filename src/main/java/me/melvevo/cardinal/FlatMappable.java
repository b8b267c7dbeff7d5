/*
 * An immutable list. of, map and flatMap each build a FlatList over a fresh array.
 */
package me.melvevo.cardinal;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * An immutable list.
 */
public interface FlatMappable<T> extends Cons<T> {

    @SafeVarargs
    static <T> FlatMappable<T> of(T... elements) {
        // The varargs array is cloned, so later changes to the caller's array do not reach the
        // list.
        return new FlatList<>(elements.clone(), 0);
    }

    static <T> FlatMappable<T> empty() {
        // Each call builds a new FlatList over a new zero-length array; no empty instance is
        // shared.
        return of();
    }

    @Override
    FlatMappable<T> tail();

    @Override
    FlatMappable<T> append(T element);

    default <U> FlatMappable<U> map(Function<? super T, ? extends U> mapper) {
        List<U> mapped = new ArrayList<>();
        for (T element : this) {
            mapped.add(mapper.apply(element));
        }
        return new FlatList<>(mapped.toArray(), 0);
    }

    default <U> FlatMappable<U> flatMap(Function<? super T, ? extends Iterable<? extends U>> mapper) {
        List<U> mapped = new ArrayList<>();
        for (T element : this) {
            mapper.apply(element).forEach(mapped::add);
        }
        return new FlatList<>(mapped.toArray(), 0);
    }
}
