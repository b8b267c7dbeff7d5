package me.melvevo.cardinal;

/**
 * A pattern that takes a matching value apart into four values.
 */
public interface TupleMatcher<T, T1, T2, T3, T4> {

    /**
     * Call only on values for which matches returns true.
     */
    Quadruple<T1, T2, T3, T4> apply(T value);

    boolean matches(T value);
}
