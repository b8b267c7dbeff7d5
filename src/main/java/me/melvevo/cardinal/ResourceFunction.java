package me.melvevo.cardinal;

/**
 * A function of 1 value that may throw any Throwable.
 */
@FunctionalInterface
public interface ResourceFunction<T1, R> {

    /**
     * Implementations may throw checked exceptions without wrapping them, so callers must handle
     * Throwable.
     */
    R apply(T1 first) throws Throwable;
}
