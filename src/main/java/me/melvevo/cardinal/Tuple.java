/*
 * Common contract of the fixed-size tuples: arity reports how many values a tuple holds, and
 * toList returns them in position order. Overloads of of choose the tuple class by argument count,
 * from Single for one value to Octuple for eight. hash gives all those classes one hash formula.
 */
package me.melvevo.cardinal;

import java.util.Objects;

/**
 * A tuple of a fixed number of values, and the factories of the tuples of one to eight values.
 */
public interface Tuple {

    int arity();

    Cons<?> toList();

    /**
     * Overload resolution goes by argument count: Tuple.of("a", 1) builds a Pair<String, Integer>.
     */
    static <T1> Single<T1> of(T1 first) {
        return new Single<>(first);
    }

    static <T1, T2> Pair<T1, T2> of(T1 first, T2 second) {
        return new Pair<>(first, second);
    }

    static <T1, T2, T3> Triple<T1, T2, T3> of(T1 first, T2 second, T3 third) {
        return new Triple<>(first, second, third);
    }

    static <T1, T2, T3, T4> Quadruple<T1, T2, T3, T4> of(T1 first, T2 second, T3 third, T4 fourth) {
        return new Quadruple<>(first, second, third, fourth);
    }

    static <T1, T2, T3, T4, T5> Quintuple<T1, T2, T3, T4, T5> of(T1 first, T2 second, T3 third, T4 fourth, T5 fifth) {
        return new Quintuple<>(first, second, third, fourth, fifth);
    }

    static <T1, T2, T3, T4, T5, T6> Sextuple<T1, T2, T3, T4, T5, T6> of(T1 first, T2 second, T3 third, T4 fourth, T5 fifth, T6 sixth) {
        return new Sextuple<>(first, second, third, fourth, fifth, sixth);
    }

    static <T1, T2, T3, T4, T5, T6, T7> Septuple<T1, T2, T3, T4, T5, T6, T7> of(T1 first, T2 second, T3 third, T4 fourth, T5 fifth, T6 sixth, T7 seventh) {
        return new Septuple<>(first, second, third, fourth, fifth, sixth, seventh);
    }

    static <T1, T2, T3, T4, T5, T6, T7, T8> Octuple<T1, T2, T3, T4, T5, T6, T7, T8> of(T1 first, T2 second, T3 third, T4 fourth, T5 fifth, T6 sixth, T7 seventh, T8 eighth) {
        return new Octuple<>(first, second, third, fourth, fifth, sixth, seventh, eighth);
    }

    static int hash(Object... values) {
        // The array is handed to Objects.hash as its varargs array, which gives Arrays.hashCode:
        // hash(1, 2) is 31 * (31 + 1) + 2 = 994.
        return Objects.hash(values);
    }
}
