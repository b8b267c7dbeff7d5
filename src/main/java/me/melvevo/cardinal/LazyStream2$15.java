package me.melvevo.cardinal;

import java.util.function.Supplier;

 /**
  * Calls the supplier once per element. hasNext is constant and never calls it.
  */
 final class LazyStream2$15 extends ComputingIterator {
   final Supplier supplier;

  private static final int hasNextFlag = BitMixer.mix(1566264484) ^ 0x2532DABB;

   LazyStream2$15(Supplier supplier) {
      super();
      this.supplier = supplier;
   }

   @Override
   public boolean hasNext() {
      return (LazyStream2$15.hasNextFlag != 0);
   }

   @Override
   public Object computeNext() {
      return this.supplier.get();
   }
}
