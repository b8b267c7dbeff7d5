/*
 * Holds one chain node that can be replaced only when the holder was built as mutable. Both
 * replacing methods run checkMutable before calling their supplier, so an immutable holder throws
 * UnsupportedOperationException without ever evaluating it.
 */
package me.melvevo.cardinal;

import java.io.Serializable;
import java.util.function.Supplier;

abstract class MutableHolder<C extends ChainNode<?>> implements Serializable {
   private static final long serialVersionUID = 1L;
   private C value;
   private final boolean mutable;
   private static int tamperGuard = -1701616048;
   private static final int changedFlag = (0x8732f6cc ^ Integer.reverse(-1284551455));
   private static final int unchangedFlag = Integer.reverse(-768473686) ^ Integer.rotateRight(631951398, -653887465);

   MutableHolder(C value, boolean mutable) {
      this.value = value;
      this.mutable = mutable;
   }

   protected boolean isMutable() {
      return this.mutable;
   }

   C getValue() {
      return this.value;
   }

   protected boolean updateIfDifferent(Supplier<C> nextFactory) {
      this.checkMutable();
      C previous = this.value;
      C next = nextFactory.get();
      int flag;
      // Only the sizes of the old and new node are compared. The result picks one of two constant
      // flags, the node is stored when that flag is nonzero, and the flag's lowest bit is
      // returned.
      if (next.size() != previous.size()) {
         flag = changedFlag;
         if (tamperGuard >= 0) {
            throw null;
         }
      } else {
         flag = unchangedFlag;
      }
      if (flag != 0) {
         this.value = next;
      }
      return (flag & 1) != 0;
   }

   protected void setValue(Supplier<C> valueFunction) {
      this.checkMutable();
      this.value = valueFunction.get();
   }

   protected void checkMutable() {
      if (!this.mutable) {
         throw new UnsupportedOperationException();
      }
   }
}
