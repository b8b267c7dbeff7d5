/*
 * A function of three values which, unlike EightArgFunction, declares no checked exception.
 */
package me.melvevo.cardinal;

@FunctionalInterface
public interface Function3<T1, T2, T3, R> {

    R apply(T1 first, T2 second, T3 third);
}
