/*
 * Counts longs from start by a caller-given step. nextLong returns current boxed and then adds
 * step, so start 0 and step -2 give 0, -2, -4.
 */
package me.melvevo.cardinal;

 final class LongFromStepIterator extends ComputingIterator {
  private long current;

  final long start;
  final long step;

  private static final int hasNextFlag = 32768 >>> Integer.reverse(-251658240) | 32768 << ~143 + 1;

   LongFromStepIterator(long start, long step) {
      this.start = start;
      this.step = step;
      this.current = this.start;
   }

   @Override
   public boolean hasNext() {
      return LongFromStepIterator.hasNextFlag != 0;
   }

   public Long nextLong() {
      long value = this.current;
      // Overflow wraps silently, and a zero step repeats start on every call.
      this.current += this.step;
      return value;
   }

   @Override
   public Object computeNext() {
      return this.nextLong();
   }
}
