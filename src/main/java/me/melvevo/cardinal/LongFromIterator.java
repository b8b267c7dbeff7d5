/*
 * Counts longs upward by one from start. nextLong post-increments current, so start 5 yields 5, 6,
 * 7. hasNext answers from a constant.
 */
package me.melvevo.cardinal;

 final class LongFromIterator extends ComputingIterator {
  private long current;

  final long start;

  private static final int hasNextFlag = 64 >>> 38 | 64 << ~38 + 1;

   LongFromIterator(long start) {
      this.start = start;
      this.current = this.start;
   }

   @Override
   public boolean hasNext() {
      return LongFromIterator.hasNextFlag != 0;
   }

   public Long nextLong() {
      // The post-increment wraps from Long.MAX_VALUE to Long.MIN_VALUE without error.
      return this.current++;
   }

   @Override
   public Object computeNext() {
      return this.nextLong();
   }
}
