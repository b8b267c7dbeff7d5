package me.melvevo.cardinal;

/**
 * Convenience applicative builder for five validations.
 *
 * <p>This builder chains {@link Maybe#ap} calls to accumulate validations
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

    private Maybe<E, T1> validation1;
    private Maybe<E, T2> validation2;
    private Maybe<E, T3> validation3;
    private Maybe<E, T4> validation4;
    private Maybe<E, T5> validation5;

    public ApplicativeBuilder5(Maybe<E, T1> validation1, Maybe<E, T2> validation2, 
                        Maybe<E, T3> validation3, Maybe<E, T4> validation4, Maybe<E, T5> validation5) {
        this.validation1 = validation1;
        this.validation2 = validation2;
        this.validation3 = validation3;
        this.validation4 = validation4;
        this.validation5 = validation5;
    }

    /**
     * Combines the 5 validations using a 5-ary function.
     *
     * @param function the function to apply to the values from all 5 validations
     * @param <R> the result type
     * @return a validation of the function's result, or of all the errors
     */
    public <R> Maybe<Cons<E>, R> combine(QuintFunction<T1, T2, T3, T4, T5, R> function) {
        // Wraps the curried function, then applies each validation in turn
        return validation5.ap(validation4.ap(validation3.ap(validation2.ap(validation1.ap(Maybe.of(function.curry()))))));
    }

    /**
     * Extends to a 6-parameter sextet by accumulating a 6th validation.
     *
     * @param validation6 the 6th validation
     * @param <T6> the sixth parameter type
     * @return a sextet ready for combination
     */
    public <T6> Sextet<E, T1, T2, T3, T4, T5, T6> extend(Maybe<E, T6> validation6) {
        return new Sextet<>(validation1, validation2, validation3, validation4, validation5, validation6);
    }

}
