package me.melvevo.cardinal;

/**
 * A function of 4 values that may throw any Throwable.
 */
@FunctionalInterface
public interface ResourceBody<T1, T2, T3, T4, R> {

    /**
     * Callers must handle any Throwable, including checked exceptions and errors.
     */
    R apply(T1 first, T2 second, T3 third, T4 fourth) throws Throwable;
}
