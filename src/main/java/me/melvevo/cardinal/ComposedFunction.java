/*
 * Adapts a Tuple8Factory and an eight-argument mapper into a MappingFilter. test asks the factory
 * whether the input matches, and apply has the factory build its tuple from the input, then hands
 * the tuple's parts to the mapper through applyTo.
 */
package me.melvevo.cardinal;

public final class ComposedFunction<T, T1, T2, T3, T4, T5, T6, T7, T8, R> implements MappingFilter<T, R> {
    private final Tuple8Factory<T, T1, T2, T3, T4, T5, T6, T7, T8> source;
    private final Function8<? super T1, ? super T2, ? super T3, ? super T4, ? super T5, ? super T6, ? super T7, ? super T8, ? extends R> mapper;
    
    public ComposedFunction(Tuple8Factory<T, T1, T2, T3, T4, T5, T6, T7, T8> source, Function8<? super T1, ? super T2, ? super T3, ? super T4, ? super T5, ? super T6, ? super T7, ? super T8, ? extends R> mapper) {
        this.source = source;
        this.mapper = mapper;
    }
    
    @Override
    public R apply(final T input) {
        // apply does not call test first.
        return source.apply(input).applyTo(mapper);
    }
    
    @Override
    public boolean test(final T input) {
        return source.matches(input);
    }
    
    private static final long serialVersionUID = 1L;
}
