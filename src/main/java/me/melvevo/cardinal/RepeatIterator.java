/*
 * Returns the same element reference on every computeNext call. hasNext answers from a constant,
 * so no call here changes any state.
 */
package me.melvevo.cardinal;

 final class RepeatIterator extends ComputingIterator {
   final Object element;

  private static final int hasNextFlag = Integer.reverse(1571087664) ^ 0xCA725BB;

   RepeatIterator(Object element) {
      this.element = element;
   }

   @Override
   public boolean hasNext() {
      return RepeatIterator.hasNextFlag != 0;
   }

   @Override
   public Object computeNext() {
      return this.element;
   }
}
