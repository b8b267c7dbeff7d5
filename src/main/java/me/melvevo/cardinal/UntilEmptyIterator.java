/*
 * Pulls results from the supplier and caches the latest in pending, so repeated hasNext calls ask
 * the supplier only once per element.
 */
package me.melvevo.cardinal;

import java.util.function.Supplier;

 final class UntilEmptyIterator extends ComputingIterator {
   final Supplier supplier;

   /**
    * Null means nothing has been fetched yet. computeNext resets it to null after taking the
    * value.
    */
   Optional pending;

   UntilEmptyIterator(Supplier supplier) {
      this.supplier = supplier;
   }

   @Override
   public boolean hasNext() {
      if (this.pending == null) {
         this.pending = (Optional)this.supplier.get();
      }

      // A supplier that returns null makes this call throw NullPointerException.
      return this.pending.isPresent();
   }

   /**
    * Calling this before hasNext leaves pending null, which throws NullPointerException.
    */
   @Override
   public Object computeNext() {
      Object value = this.pending.get();
      this.pending = null;
      return value;
   }
}
