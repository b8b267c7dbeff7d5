/*
 * Scans a LazySequence from its start and returns the first index whose evaluation is zero. A
 * negative evaluation, or running out of elements, returns -(index + 1).
 */
package me.melvevo.cardinal;

import java.util.Iterator;
import java.util.function.ToIntFunction;

public interface IndexSearch {
    public static <T> int search(LazySequence<T> stream, ToIntFunction<T> evaluator) {
        int index = 0;
        Iterator<T> iterator = stream.iterator();
        while (iterator.hasNext()) {
            int evaluation = evaluator.applyAsInt(iterator.next());
            if (evaluation == 0) return index;
            else if (evaluation < 0) return -(index + 1);
            index++;
        }
        return -(index + 1);
    }
}
