package me.melvevo.cardinal;

/**
 * A function of 8 values that may throw any Throwable.
 */
@FunctionalInterface
public interface EightArgFunction<T1, T2, T3, T4, T5, T6, T7, T8, R> {

    /**
     * Declaring Throwable lets implementations throw checked exceptions; callers must handle any
     * Throwable.
     */
    R apply(T1 first, T2 second, T3 third, T4 fourth, T5 fifth, T6 sixth, T7 seventh, T8 eighth) throws Throwable;
}
