/*
 * Yields whatever the supplier returns, calling get once per computeNext call. hasNext reads only
 * a fixed constant and never consults the supplier.
 */
package me.melvevo.cardinal;

import java.util.function.Supplier;

 final class ContinuallyIterator extends ComputingIterator {
   final Supplier supplier;

  private static final int hasNextFlag = Integer.reverse(1566264484) ^ 0x2532DABB;

   ContinuallyIterator(Supplier supplier) {
      this.supplier = supplier;
   }

   @Override
   public boolean hasNext() {
      return (ContinuallyIterator.hasNextFlag != 0);
   }

   @Override
   public Object computeNext() {
      return this.supplier.get();
   }
}
