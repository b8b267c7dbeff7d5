package me.melvevo.cardinal;

import java.util.function.Function;

/**
 * Eight validated values to combine, made by {@link FunctionChain#append}.
 *
 * @param <E> the error type
 */
public final class ReaderChain<E, T1, T2, T3, T4, T5, T6, T7, T8> {
    private final Maybe<E, T1> value1;
    private final Maybe<E, T2> value2;
    private final Maybe<E, T3> value3;
    private final Maybe<E, T4> value4;
    private final Maybe<E, T5> value5;
    private final Maybe<E, T6> value6;
    private final Maybe<E, T7> value7;
    private final Maybe<E, T8> value8;

    ReaderChain(Maybe<E, T1> value1, Maybe<E, T2> value2, Maybe<E, T3> value3, Maybe<E, T4> value4, Maybe<E, T5> value5, Maybe<E, T6> value6, Maybe<E, T7> value7, Maybe<E, T8> value8) {
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
        this.value4 = value4;
        this.value5 = value5;
        this.value6 = value6;
        this.value7 = value7;
        this.value8 = value8;
    }

    /** Applies the function to the values when all are valid; otherwise the errors, in the order of the values. */
    public <R> Maybe<Cons<E>, R> combine(Function8<T1, T2, T3, T4, T5, T6, T7, T8, R> function) {
        // Curried so that each ap supplies exactly one argument.
        Function<T1, Function<T2, Function<T3, Function<T4, Function<T5, Function<T6, Function<T7, Function<T8, R>>>>>>>> curried = t1 -> t2 -> t3 -> t4 -> t5 -> t6 -> t7 -> t8 -> function.apply(t1, t2, t3, t4, t5, t6, t7, t8);
        // value1 is applied innermost, so its errors come first. If value2 and value5 are invalid,
        // the result holds value2's errors, then value5's.
        return value8.ap(value7.ap(value6.ap(value5.ap(value4.ap(value3.ap(value2.ap(value1.ap(Maybe.of(curried)))))))));
    }
}
