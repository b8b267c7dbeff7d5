package me.melvevo.cardinal;

import java.io.Serializable;

/**
 * A case of a pattern match: it tests whether it applies to a value, and maps the values it applies to.
 */
public interface MappingFilter<T, R> extends Serializable {

    R apply(T value);

    /**
     * apply is meant for the values this accepts, so test comes first.
     */
    boolean test(T value);
}
