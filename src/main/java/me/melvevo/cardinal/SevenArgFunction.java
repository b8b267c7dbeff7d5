package me.melvevo.cardinal;

import java.util.function.Function;

@FunctionalInterface
public interface SevenArgFunction<T1, T2, T3, T4, T5, T6, T7, R> {

    R apply(T1 first, T2 second, T3 third, T4 fourth, T5 fifth, T6 sixth, T7 seventh);

    /** The function of the first value that returns the function of the second, and so on. */
    default Function<T1, Function<T2, Function<T3, Function<T4, Function<T5, Function<T6, Function<T7, R>>>>>>> curried() {
        // Nothing is applied until all seven arguments are supplied; each step captures the
        // earlier ones.
        return t1 -> t2 -> t3 -> t4 -> t5 -> t6 -> t7 -> apply(t1, t2, t3, t4, t5, t6, t7);
    }
}
