package me.melvevo.cardinal;

import java.util.function.Function;

@FunctionalInterface
public interface QuintFunction<T1, T2, T3, T4, T5, R> {

    R apply(T1 first, T2 second, T3 third, T4 fourth, T5 fifth);

    /** The function of the first value that returns the function of the second, and so on. */
    default Function<T1, Function<T2, Function<T3, Function<T4, Function<T5, R>>>>> curry() {
        // Each inner function keeps the earlier values; apply runs only once the fifth is given.
        return t1 -> t2 -> t3 -> t4 -> t5 -> apply(t1, t2, t3, t4, t5);
    }
}
