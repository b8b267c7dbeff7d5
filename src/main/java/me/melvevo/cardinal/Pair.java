/*
 * A two-field immutable value compared by its fields, with a null field equal to a null field.
 */
package me.melvevo.cardinal;

import java.io.Serializable;
import java.util.Objects;

public final class Pair<T1, T2> implements Serializable, Tuple {
    private static final long serialVersionUID = 1L;

    public final T1 first;
    public final T2 second;

    public Pair(T1 first, T2 second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public int arity() {
        return 2;
    }

    @Override
    public Cons<?> toList() {
        // The list holds first, then second.
        return FlatMappable.of(first, second);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof Pair)) {
            return false;
        }
        Pair<?, ?> other = (Pair<?, ?>) o;
        return Objects.equals(first, other.first)
                && Objects.equals(second, other.second);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares.
        return Tuple.hash(first, second);
    }
}
