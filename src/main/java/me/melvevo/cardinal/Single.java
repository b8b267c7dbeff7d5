/*
 * Immutable one-value tuple whose single public field decides equality and hash.
 */
package me.melvevo.cardinal;

import java.io.Serializable;
import java.util.Objects;

public final class Single<T1> implements Serializable, Tuple {
    private static final long serialVersionUID = 1L;

    public final T1 first;

    public Single(T1 first) {
        this.first = first;
    }

    @Override
    public int arity() {
        return 1;
    }

    @Override
    public Cons<?> toList() {
        return FlatMappable.of(first);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof Single)) {
            return false;
        }
        Single<?> other = (Single<?>) o;
        // Objects.equals makes two Singles holding null equal.
        return Objects.equals(first, other.first);
    }

    @Override
    public int hashCode() {
        // Tuple.hash wraps the value in an array, so a null value hashes to 31, not 0.
        return Tuple.hash(first);
    }
}
