package me.melvevo.cardinal;

/**
 * Seven validations, combined by a seven-argument function.
 *
 * @param <E> the error type
 * @param <T1> the value type of the 1st validation
 * @param <T2> the value type of the 2nd validation
 * @param <T3> the value type of the 3rd validation
 * @param <T4> the value type of the 4th validation
 * @param <T5> the value type of the 5th validation
 * @param <T6> the value type of the 6th validation
 * @param <T7> the value type of the 7th validation
 */
public final class FunctionChain<E, T1, T2, T3, T4, T5, T6, T7> {

    private Maybe<E, T1> validation1;
    private Maybe<E, T2> validation2;
    private Maybe<E, T3> validation3;
    private Maybe<E, T4> validation4;
    private Maybe<E, T5> validation5;
    private Maybe<E, T6> validation6;
    private Maybe<E, T7> validation7;

    public FunctionChain(Maybe<E, T1> validation1, Maybe<E, T2> validation2, Maybe<E, T3> validation3, Maybe<E, T4> validation4, Maybe<E, T5> validation5, Maybe<E, T6> validation6, Maybe<E, T7> validation7) {
        this.validation1 = validation1;
        this.validation2 = validation2;
        this.validation3 = validation3;
        this.validation4 = validation4;
        this.validation5 = validation5;
        this.validation6 = validation6;
        this.validation7 = validation7;
    }

    /**
     * Validations are applied innermost first, validation1 through validation7, to the curried function. That
     * order lines up each validation with the matching type parameter T1 to T7, so reordering the
     * nesting would feed values to the wrong parameters.
     */
    public <R> Maybe<Cons<E>, R> apply(SevenArgFunction<T1, T2, T3, T4, T5, T6, T7, R> func) {
        return validation7.ap(
            validation6.ap(
                validation5.ap(
                    validation4.ap(
                        validation3.ap(
                            validation2.ap(
                                validation1.ap(
                                    Maybe.of(func.curried()))))))));
    }

    /**
     * The seven validations carry over unchanged, and the given one becomes the eighth.
     */
    public <T8> ReaderChain<E, T1, T2, T3, T4, T5, T6, T7, T8> append(Maybe<E, T8> validation8) {
        return new ReaderChain<>(validation1, validation2, validation3, validation4, validation5, validation6, validation7, validation8);
    }
}
