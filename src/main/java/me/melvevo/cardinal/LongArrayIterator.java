/*
 * Hands out the elements of a long array, boxed as Long, one per call. hasNext compares the shared
 * int index with the array length, and nextLong reads at index before moving it on by indexStep.
 */
package me.melvevo.cardinal;

 final class LongArrayIterator extends ComputingIterator {
  int index = LongArrayIterator.startIndex;

  final long[] array;

  private static boolean guard = true;

  private static final int startIndex = Integer.rotateRight(-945421251, -1724632225) ^ 0x8F4C087B;
  private static final int withElement = (0x1D6484F5 ^ 0x1D6484F4) & ~0;
  private static final int withoutElement = Integer.reverse(1391256991) ^ 0xF9A7374A;
  private static final int indexStep = 268435456 >>> Integer.reverse(973078528) | 268435456 << -92;

   /**
    * The array reference is kept as given, not copied, so the caller's later writes are visible.
    */
   LongArrayIterator(long[] array) {
      this.array = array;
   }

   @Override
   public boolean hasNext() {
      boolean result;
      if (this.index < this.array.length) {
         result = (LongArrayIterator.withElement & 1) != 0;
         if (!(LongArrayIterator.guard)) {
            throw null;
         }
      } else {
         result = (LongArrayIterator.withoutElement & 1) != 0;
      }
      return result;
   }

   /**
    * Reads at the position held before the step. Past the end, the read throws
    * ArrayIndexOutOfBoundsException with index already advanced.
    */
   public Long nextLong() {
      int position = this.index;
      this.index += LongArrayIterator.indexStep;
      return this.array[position];
   }

   @Override
   public Object computeNext() {
      return this.nextLong();
   }
}
