package me.melvevo.cardinal;

/**
 * Convenience applicative builder for 5-type-parameter adapters.
 *
 * <p>This builder chains {@link Maybe#ap} calls to accumulate adapters
 * for 5 different types, with the ability to extend to a sextet.
 *
 * @param <E> the error type
 * @param <T1> the first parameter type
 * @param <T2> the second parameter type
 * @param <T3> the third parameter type
 * @param <T4> the fourth parameter type
 * @param <T5> the fifth parameter type
 */
public final class ApplicativeBuilder5<E, T1, T2, T3, T4, T5> {

    private Maybe<E, T1> adapter1;
    private Maybe<E, T2> adapter2;
    private Maybe<E, T3> adapter3;
    private Maybe<E, T4> adapter4;
    private Maybe<E, T5> adapter5;

    public ApplicativeBuilder5(Maybe<E, T1> adapter1, Maybe<E, T2> adapter2, 
                        Maybe<E, T3> adapter3, Maybe<E, T4> adapter4, Maybe<E, T5> adapter5) {
        this.adapter1 = adapter1;
        this.adapter2 = adapter2;
        this.adapter3 = adapter3;
        this.adapter4 = adapter4;
        this.adapter5 = adapter5;
    }

    /**
     * Combines the 5 adapters using a 5-ary function.
     *
     * @param function the function to apply to the values from all 5 adapters
     * @param <R> the result type
     * @return a maybe adapter that applies the function
     */
    public <R> Maybe<Cons<E>, R> combine(QuintFunction<T1, T2, T3, T4, T5, R> function) {
        // Wraps the curried function, then applies each adapter in turn
        return adapter5.ap(adapter4.ap(adapter3.ap(adapter2.ap(adapter1.ap(Maybe.of(function.curry()))))));
    }

    /**
     * Extends to a 6-parameter sextet by accumulating a 6th adapter.
     *
     * @param adapter6 the 6th adapter
     * @param <T6> the sixth parameter type
     * @return a sextet ready for combination
     */
    public <T6> Sextet<E, T1, T2, T3, T4, T5, T6> extend(Maybe<E, T6> adapter6) {
        return new Sextet<>(adapter1, adapter2, adapter3, adapter4, adapter5, adapter6);
    }

}
