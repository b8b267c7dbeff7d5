/*
 * Wraps a tuple matcher as a filter that also maps: test asks the matcher whether a value matches,
 * and apply folds the matcher's four extracted parts through the stored function.
 */
package me.melvevo.cardinal;

public final class MappedPredicate<T, T1, T2, T3, T4, R> implements MappingFilter<T, R> {
   private static final long serialVersionUID = 1L;
   private final TupleMatcher<T, T1, T2, T3, T4> inner;
   private final QuadFunction<? super T1, ? super T2, ? super T3, ? super T4, ? extends R> function;

   public MappedPredicate(TupleMatcher<T, T1, T2, T3, T4> inner, QuadFunction<? super T1, ? super T2, ? super T3, ? super T4, ? extends R> function) {
      this.inner = inner;
      this.function = function;
   }

   @Override
   public R apply(T value) {
      // Does not call matches itself; the match check is left to test.
      return this.inner.apply(value).foldWith(this.function);
   }

   @Override
   public boolean test(T value) {
      return this.inner.matches(value);
   }
}
