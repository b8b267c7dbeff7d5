/*
 * Hands out the elements of an Object array one per computeNext call, driven by the int index that
 * both methods share. hasNext compares index with the array length, and computeNext reads at index
 * before moving it on by indexStep.
 */
package me.melvevo.cardinal;

 final class ArrayIterator extends ComputingIterator {
  int index = ArrayIterator.startIndex;

  final Object[] array;

  private static int guard = 1607328600;

  private static final int startIndex = Integer.reverse(-1925628494) ^ 0x4DBC9CB1;
  private static final int withElement = (Integer.reverse(1656409569) ^ 0x87B35D47) & ~0;
  private static final int withoutElement = Integer.reverse(2090722422) ^ 0x6E27B93E;
  private static final int indexStep = 67108864 >>> Integer.reverse(1543503872) | 67108864 << ~58 + 1;

   /**
    * Keeps the caller's array reference without copying it, so later writes to the array show up
    * in what is returned.
    */
   ArrayIterator(Object[] array) {
      this.array = array;
   }

   @Override
   public boolean hasNext() {
      boolean result;
      // A null array fails here with NullPointerException.
      if (this.index < this.array.length) {
         result = (ArrayIterator.withElement & 1) != 0;
         if (ArrayIterator.guard < 0) {
            throw null;
         }
      } else {
         result = (ArrayIterator.withoutElement & 1) != 0;
      }
      return result;
   }

   /**
    * Returns the element at the position held before the step. If index is outside the array, the
    * read throws ArrayIndexOutOfBoundsException after index has already moved.
    */
   @Override
   public Object computeNext() {
      int position = this.index;
      this.index += ArrayIterator.indexStep;
      return this.array[position];
   }
}
