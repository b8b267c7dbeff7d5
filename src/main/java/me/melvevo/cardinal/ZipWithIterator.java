/*
 * Combines elements of first and second pairwise through combiner. hasNext checks both sides and
 * selects withElement only while each side has an element left. computeNext pulls one element from
 * each side and passes them to combiner.
 */
package me.melvevo.cardinal;

import java.util.Iterator;
import java.util.function.BiFunction;

 class ZipWithIterator extends ComputingIterator {
   final LazyStream outer;

   final LazyStream first;

   final BiFunction combiner;

   final Iterator second;

  private static int guard = 1593840799;

  private static final int withElement = Integer.reverse(-1408704701) ^ 0xC2FB1034;
  private static final int withoutElement = Integer.reverse(-108995220) ^ 0x36BB019F;

   ZipWithIterator(LazyStream outer, LazyStream first, Iterator second,
      BiFunction combiner) {
      
      this.outer = outer;
      this.first = first;
      this.second = second;
      this.combiner = combiner;
   }

   @Override
   public boolean hasNext() {
      boolean result;
      // Because && short-circuits, second.hasNext is not called once first is drained.
      if (this.first.hasNext() && this.second.hasNext()) {
         result = (ZipWithIterator.withElement & 1) != 0;
         if (ZipWithIterator.guard < 0) {
            throw null;
         }
      } else {
         result = (ZipWithIterator.withoutElement & 1) != 0;
      }
      return result;
   }

   @Override
   public Object computeNext() {
      // Java evaluates arguments left to right, so first advances before second. If first.next
      // throws, second is left untouched.
      return this.combiner.apply(this.first.next(), this.second.next());
   }
}
