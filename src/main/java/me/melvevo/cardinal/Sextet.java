package me.melvevo.cardinal;

import java.util.function.Function;

/**
 * Six validated values to combine, made by {@link ApplicativeBuilder5#extend}.
 *
 * @param <E> the error type
 */
public final class Sextet<E, T1, T2, T3, T4, T5, T6> {
    private final Maybe<E, T1> value1;
    private final Maybe<E, T2> value2;
    private final Maybe<E, T3> value3;
    private final Maybe<E, T4> value4;
    private final Maybe<E, T5> value5;
    private final Maybe<E, T6> value6;

    Sextet(Maybe<E, T1> value1, Maybe<E, T2> value2, Maybe<E, T3> value3, Maybe<E, T4> value4, Maybe<E, T5> value5, Maybe<E, T6> value6) {
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
        this.value4 = value4;
        this.value5 = value5;
        this.value6 = value6;
    }

    /** Applies the function to the values when all are valid; otherwise the errors, in the order of the values. */
    public <R> Maybe<Cons<E>, R> combine(SixArgFunction<T1, T2, T3, T4, T5, T6, R> function) {
        // Curried so that each ap supplies exactly one argument.
        Function<T1, Function<T2, Function<T3, Function<T4, Function<T5, Function<T6, R>>>>>> curried = t1 -> t2 -> t3 -> t4 -> t5 -> t6 -> function.apply(t1, t2, t3, t4, t5, t6);
        // value1 is applied innermost, so arguments and collected errors both run from value1 to
        // value6.
        return value6.ap(value5.ap(value4.ap(value3.ap(value2.ap(value1.ap(Maybe.of(curried)))))));
    }
}
