/*
 * Immutable three-value tuple in public final fields; equality, hash and list form all use first,
 * second and third in that order.
 */
package me.melvevo.cardinal;

import java.io.Serializable;
import java.util.Objects;

public final class Triple<T1, T2, T3> implements Serializable, Tuple {
    private static final long serialVersionUID = 1L;

    public final T1 first;
    public final T2 second;
    public final T3 third;

    public Triple(T1 first, T2 second, T3 third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public int arity() {
        return 3;
    }

    @Override
    public Cons<?> toList() {
        return FlatMappable.of(first, second, third);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Rejects null and every other class, Pair or Quadruple included, whatever their values.
        if (!(o instanceof Triple)) {
            return false;
        }
        Triple<?, ?, ?> other = (Triple<?, ?, ?>) o;
        return Objects.equals(first, other.first)
                && Objects.equals(second, other.second)
                && Objects.equals(third, other.third);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal triples hash alike; Tuple.hash(1, 2, 3) is
        // 30817.
        return Tuple.hash(first, second, third);
    }
}
