/*
 * Six-argument function whose apply declares no checked exceptions.
 */
package me.melvevo.cardinal;

@FunctionalInterface
public interface SixArgFunction<T1, T2, T3, T4, T5, T6, R> {

    R apply(T1 first, T2 second, T3 third, T4 fourth, T5 fifth, T6 sixth);
}
