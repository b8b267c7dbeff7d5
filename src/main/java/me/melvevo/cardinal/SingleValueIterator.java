/*
 * Holds one value and a hasPending flag. hasPending starts from initialFlag, and computeNext
 * returns value while setting the flag from nextFlag.
 */
package me.melvevo.cardinal;

 final class SingleValueIterator extends ComputingIterator {
  boolean hasPending = SingleValueIterator.initialFlag != 0;

  final Object value;

  private static final int initialFlag = 0xE12FEF2B ^ Integer.reverse(1425536135);
  private static final int nextFlag = Integer.reverse(1124676936) ^ 0x12AC90C2;

   SingleValueIterator(Object value) {
      this.value = value;
   }

   @Override
   public boolean hasNext() {
      return this.hasPending;
   }

   /**
    * computeNext does not check hasPending, so calling it again returns the same value again.
    */
   @Override
   public Object computeNext() {
      this.hasPending = SingleValueIterator.nextFlag != 0;
      return this.value;
   }
}
