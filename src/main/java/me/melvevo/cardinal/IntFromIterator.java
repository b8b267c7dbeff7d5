/*
 * Counts ints from start, with current holding the next value to hand out. nextInteger returns
 * that value boxed and then adds the fixed step, and computeNext just delegates to it. hasNext
 * answers from a constant.
 */
package me.melvevo.cardinal;

 final class IntFromIterator extends ComputingIterator {
  private int current;

  final int start;

  private static final int hasNextFlag = (Integer.reverse(1993153669) ^ 0xA138B36F) & ~0;
  private static final int step = 0xFB02D71E ^ Integer.reverse(-118800161);

   IntFromIterator(int start) {
      this.start = start;
      this.current = this.start;
   }

   @Override
   public boolean hasNext() {
      return IntFromIterator.hasNextFlag != 0;
   }

   public Integer nextInteger() {
      int value = this.current;
      // Overflow wraps silently in int arithmetic rather than throwing.
      this.current += IntFromIterator.step;
      return value;
   }

   @Override
   public Object computeNext() {
      return this.nextInteger();
   }
}
