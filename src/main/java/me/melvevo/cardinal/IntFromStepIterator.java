/*
 * Counts ints from start by a caller-given step. nextInteger returns current boxed and then adds
 * step, so start 10 and step 3 give 10, 13, 16. hasNext reads a constant.
 */
package me.melvevo.cardinal;

 final class IntFromStepIterator extends ComputingIterator {
  private int current;

  final int start;
  final int step;

  private static final int hasNextFlag = 536870912 >>> Integer.reverse(-1124073472) | 536870912 << ~189 + 1;

   IntFromStepIterator(int start, int step) {
      this.start = start;
      this.step = step;
      this.current = this.start;
   }

   @Override
   public boolean hasNext() {
      return IntFromStepIterator.hasNextFlag != 0;
   }

   public Integer nextInteger() {
      int value = this.current;
      // A negative step counts down and a zero step repeats start on every call. Overflow wraps
      // without error.
      this.current += this.step;
      return value;
   }

   @Override
   public Object computeNext() {
      return this.nextInteger();
   }
}
