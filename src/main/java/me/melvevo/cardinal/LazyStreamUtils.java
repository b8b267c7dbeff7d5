/*
 * Turns an iterator into a lazy Chain. It pulls the first element now and pulls the rest only when
 * the tail supplier runs.
 */
package me.melvevo.cardinal;

import java.util.Iterator;

public interface LazyStreamUtils {

    public static <T> Chain<T> fromIterator(final Iterator<? extends T> it) {
        if (!it.hasNext()) return EmptyStream.empty();
        T first = it.next();
        return Chain.of(first, () -> fromIterator(it));
    }

}
