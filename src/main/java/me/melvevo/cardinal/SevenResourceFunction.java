package me.melvevo.cardinal;

/**
 * A function of 7 values that may throw any Throwable.
 */
@FunctionalInterface
public interface SevenResourceFunction<T1, T2, T3, T4, T5, T6, T7, R> {

    /**
     * Like ResourceFunction but of seven values; checked exceptions need not be wrapped.
     */
    R apply(T1 first, T2 second, T3 third, T4 fourth, T5 fifth, T6 sixth, T7 seventh) throws Throwable;
}
