package me.melvevo.cardinal;

/**
 * A function of 2 values that may throw any Throwable.
 */
@FunctionalInterface
public interface ThrowingBiFunction<T1, T2, R> {

    /**
     * Checked exceptions may escape apply; callers must handle Throwable.
     */
    R apply(T1 first, T2 second) throws Throwable;
}
