/*
 * Maps each element of source, together with a running int position, through function. hasNext
 * delegates to source. computeNext pulls the element, then hands the function the position before
 * advancing it by indexStep.
 */
package me.melvevo.cardinal;

import java.util.function.BiFunction;

 class ZipWithIndexIterator extends ComputingIterator {
   final LazyStream outer;

   final LazyStream source;

   final BiFunction function;

  private static final int startIndex = Integer.reverse(17382119) ^ 0xE75C9080;
  private static final int indexStep = 0x7B379A93 ^ 0x7B379A92;

   private int index;

   ZipWithIndexIterator(LazyStream outer, LazyStream source,
      BiFunction function) {
      
      this.index = ZipWithIndexIterator.startIndex;
      this.outer = outer;
      this.source = source;
      this.function = function;
   }

   @Override
   public boolean hasNext() {
      return this.source.hasNext();
   }

   @Override
   public Object computeNext() {
      // The element is taken before index moves, so if source.next throws, no position is used up.
      Object element = this.source.next();
      int position = this.index;
      this.index += ZipWithIndexIterator.indexStep;
      // The position is boxed to Integer for the BiFunction.
      return this.function.apply(element, position);
   }
}
