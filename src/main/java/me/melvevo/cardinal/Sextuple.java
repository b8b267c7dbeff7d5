/*
 * Immutable holder of six values in public final fields, which the constructor stores as given.
 * equals, hashCode and toList all walk first through sixth in that order, which keeps hashes
 * consistent with equality.
 */
package me.melvevo.cardinal;

import java.io.Serializable;
import java.util.Objects;

public final class Sextuple<T1, T2, T3, T4, T5, T6> implements Serializable, Tuple {
    /**
     * Fixed stream version: instances serialized earlier read back only while the field layout
     * stays compatible.
     */
    private static final long serialVersionUID = 1L;

    public final T1 first;
    public final T2 second;
    public final T3 third;
    public final T4 fourth;
    public final T5 fifth;
    public final T6 sixth;

    public Sextuple(T1 first, T2 second, T3 third, T4 fourth, T5 fifth, T6 sixth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.sixth = sixth;
    }

    @Override
    public int arity() {
        return 6;
    }

    @Override
    public Cons<?> toList() {
        return FlatMappable.of(first, second, third, fourth, fifth, sixth);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Fails for null, so equals(null) is false; generic type arguments play no part.
        if (!(o instanceof Sextuple)) {
            return false;
        }
        Sextuple<?, ?, ?, ?, ?, ?> other = (Sextuple<?, ?, ?, ?, ?, ?>) o;
        // Compares field by field with Objects.equals, so a null component matches only null.
        return Objects.equals(first, other.first)
                && Objects.equals(second, other.second)
                && Objects.equals(third, other.third)
                && Objects.equals(fourth, other.fourth)
                && Objects.equals(fifth, other.fifth)
                && Objects.equals(sixth, other.sixth);
    }

    @Override
    public int hashCode() {
        return Tuple.hash(first, second, third, fourth, fifth, sixth);
    }
}
