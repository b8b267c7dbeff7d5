/*
 * Pairs elements of first and second until both are drained, putting firstDefault or secondDefault
 * in place of whichever side has run out. hasNext checks both sources. nextPair pulls from each
 * side that still has an element and builds the pair with Tuple.of, and computeNext returns that
 * pair.
 */
package me.melvevo.cardinal;

import java.util.Iterator;

 class ZipAllIterator extends ComputingIterator {
   final LazyStream outer;

   final LazyStream first;

   final Iterator second;

   final Object firstDefault;

   final Object secondDefault;

  private static int guard = 1360278963;
  private static boolean guardFlag = true;

  private static final int withElement = 512 >>> Integer.reverse(-1879048192) | 512 << ~9 + 1;
  private static final int withoutElement = Integer.reverse(-1441327812) ^ 0x3CA8E855;

   ZipAllIterator(LazyStream outer, LazyStream first,
      Iterator second, Object firstDefault, Object secondDefault) {
      
      this.outer = outer;
      this.first = first;
      this.second = second;
      this.firstDefault = firstDefault;
      this.secondDefault = secondDefault;
   }

   @Override
   public boolean hasNext() {
      boolean result;
      // The low bit of withoutElement is the answer only when both sides are empty. An element
      // left on either side selects withElement.
      if (!this.first.hasNext() && !this.second.hasNext()) {
         result = (ZipAllIterator.withoutElement & 1) != 0;
      } else {
         result = (ZipAllIterator.withElement & 1) != 0;
         if (!(ZipAllIterator.guardFlag)) {
            throw null;
         }
      }

      return result;
   }

   /**
    * If first still holds c and second is drained, this returns the pair of c and secondDefault.
    * If both are drained, it returns both defaults without advancing either source.
    */
   public Pair nextPair() {
      Object firstCandidate;
      if (this.first.hasNext()) {
         firstCandidate = this.first.next();
         if (ZipAllIterator.guard < 0) {
            throw null;
         }
      } else {
         firstCandidate = this.firstDefault;
      }

      // first is read before second is touched, so first always advances first.
      Object secondCandidate;
      if (this.second.hasNext()) {
         secondCandidate = this.second.next();
         if (!(ZipAllIterator.guardFlag)) {
            throw null;
         }
      } else {
         secondCandidate = this.secondDefault;
      }

      return Tuple.of(firstCandidate, secondCandidate);
   }

   @Override
   public Object computeNext() {
      return this.nextPair();
   }
}
