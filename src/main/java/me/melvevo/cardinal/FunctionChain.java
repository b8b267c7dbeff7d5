package me.melvevo.cardinal;

/**
 * Seven readers over the same source, combined by a seven-argument function.
 *
 * @param <E> the source type read by every stage
 * @param <T1> the type read by the 1st stage
 * @param <T2> the type read by the 2nd stage
 * @param <T3> the type read by the 3rd stage
 * @param <T4> the type read by the 4th stage
 * @param <T5> the type read by the 5th stage
 * @param <T6> the type read by the 6th stage
 * @param <T7> the type read by the 7th stage
 */
public final class FunctionChain<E, T1, T2, T3, T4, T5, T6, T7> {

    private Maybe<E, T1> stage1;
    private Maybe<E, T2> stage2;
    private Maybe<E, T3> stage3;
    private Maybe<E, T4> stage4;
    private Maybe<E, T5> stage5;
    private Maybe<E, T6> stage6;
    private Maybe<E, T7> stage7;

    public FunctionChain(Maybe<E, T1> stage1, Maybe<E, T2> stage2, Maybe<E, T3> stage3, Maybe<E, T4> stage4, Maybe<E, T5> stage5, Maybe<E, T6> stage6, Maybe<E, T7> stage7) {
        this.stage1 = stage1;
        this.stage2 = stage2;
        this.stage3 = stage3;
        this.stage4 = stage4;
        this.stage5 = stage5;
        this.stage6 = stage6;
        this.stage7 = stage7;
    }

    /**
     * Stages are applied innermost first, stage1 through stage7, to the curried function. That
     * order lines up each stage with the matching type parameter T1 to T7, so reordering the
     * nesting would feed values to the wrong parameters.
     */
    public <R> Maybe<Cons<E>, R> apply(SevenArgFunction<T1, T2, T3, T4, T5, T6, T7, R> func) {
        return stage7.ap(
            stage6.ap(
                stage5.ap(
                    stage4.ap(
                        stage3.ap(
                            stage2.ap(
                                stage1.ap(
                                    Maybe.of(func.curried()))))))));
    }

    /**
     * The seven stages carry over unchanged, and the reader becomes the eighth.
     */
    public <T8> ReaderChain<E, T1, T2, T3, T4, T5, T6, T7, T8> append(Maybe<E, T8> reader) {
        return new ReaderChain<>(stage1, stage2, stage3, stage4, stage5, stage6, stage7, reader);
    }
}
