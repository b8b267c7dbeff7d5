package me.melvevo.cardinal;

import java.io.Serializable;

/**
 * A pattern: it tests whether it matches a value, and takes a matching value apart.
 */
public interface TypedConverter<T, R> extends Serializable {

    /**
     * Defined only for values that matches accepts.
     */
    R apply(T value);

    /** Whether the value matches this pattern. */
    boolean matches(Object value);
}
