package me.melvevo.cardinal;

 /**
  * Repeats the same element on every call, and hasNext is a constant.
  */
 final class LazyStream2$18 extends ComputingIterator {
   final Object element;

  private static final int hasNextFlag = BitMixer.mix(1571087664) ^ 0xCA725BB;

   LazyStream2$18(Object element) {
      super();
      this.element = element;
   }

   @Override
   public boolean hasNext() {
      return LazyStream2$18.hasNextFlag != 0;
   }

   @Override
   public Object computeNext() {
      return this.element;
   }
}
