package me.melvevo.cardinal;

import java.util.function.Function;

 /**
  * Yields seed, f(seed), f(f(seed)), and so on, each step feeding on the previous result.
  */
 final class IterateIterator extends ComputingIterator {
   final Function stepFunction;

   final Object seed;

   Function function;

   Object result;

  private static final int hasNextFlag = Integer.reverse(494832345) ^ 0x9B517EB9;

   IterateIterator(Function stepFunction, Object seed) {
      this.stepFunction = stepFunction;
      this.seed = seed;
      // the first call yields the seed and then switches to the step function
      this.function = ignored -> {
         this.function = this.stepFunction;
         return this.seed;
      };
   }

   @Override
   public boolean hasNext() {
      return (IterateIterator.hasNextFlag != 0);
   }

   @Override
   public Object computeNext() {
      // The first call ignores the null result and returns the seed. Later calls apply
      // stepFunction to the prior value.
      this.result = this.function.apply(this.result);
      // If stepFunction throws, result keeps the last value yielded, and the next call applies the
      // step to that value again.
      return this.result;
   }
}
