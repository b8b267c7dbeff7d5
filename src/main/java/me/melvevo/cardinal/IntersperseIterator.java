package me.melvevo.cardinal;

 /**
  * Puts firstValue between the elements of other: computeNext takes turns, the first from other,
  * the next firstValue.
  */
 class IntersperseIterator extends ComputingIterator {
   final LazyStream outer;

   final LazyStream other;

   boolean firstCall;

   final Object firstValue;

  private static final int initialFlag = BitMixer.mix(-930589883) ^ 0xA2CA1113;
  private static final int nextFlag = (BitMixer.mix(-1368133384) ^ 0x1F0FCE75) & ~0;
  private static final int otherFlag = 0x248C8AF0 ^ 0x248C8AF1;

   IntersperseIterator(LazyStream outer, LazyStream other, Object firstValue) {
      
      this.outer = outer;
      this.other = other;
      this.firstValue = firstValue;
      this.firstCall = (IntersperseIterator.initialFlag != 0);
   }

   @Override
   public boolean hasNext() {
      // The answer comes from other alone, whatever the state of firstCall.
      return this.other.hasNext();
   }

   @Override
   public Object computeNext() {
      boolean flag;
      if (this.firstCall) {
         flag = (IntersperseIterator.nextFlag != 0);
         this.firstCall = flag;
         return this.firstValue;
      } else {
         flag = (IntersperseIterator.otherFlag != 0);
         this.firstCall = flag;
         return this.other.next();
      }
   }
}
