package me.melvevo.cardinal;

/**
 * A function of 3 values that may throw any Throwable.
 */
@FunctionalInterface
public interface TriFunction<T1, T2, T3, R> {

    /**
     * Checked exceptions may escape apply; callers must handle Throwable.
     */
    R apply(T1 first, T2 second, T3 third) throws Throwable;
}
