/*
 * Non-instantiable holder that exposes the shared natural-order comparator instance, typed for any
 * element type.
 */
package me.melvevo.cardinal;

import java.util.Comparator;

final class NaturalOrderings
{
    private NaturalOrderings() {}
    
    static <U> Comparator<U> naturalOrder() {
        return NaturalOrderComparator.getInstance();
    }
}
