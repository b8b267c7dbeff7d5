package me.melvevo.cardinal;

/**
 * A function of 6 values that may throw any Throwable.
 */
@FunctionalInterface
public interface SixResourceFunction<T1, T2, T3, T4, T5, T6, R> {

    /**
     * Checked exceptions may escape apply; callers must catch Throwable or pass it on.
     */
    R apply(T1 first, T2 second, T3 third, T4 fourth, T5 fifth, T6 sixth) throws Throwable;
}
