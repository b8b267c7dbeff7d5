/*
 * Compares values by their own compareTo, using one shared instance. The constructor is private,
 * getInstance casts that single instance to the requested type, and readResolve returns it, so
 * deserialization does not create copies.
 */
package me.melvevo.cardinal;

import java.io.Serializable;
import java.util.Comparator;

final class NaturalOrderComparator<T> implements Serializable, Comparator<T> {
   private static final long serialVersionUID = 1L;
   private static final NaturalOrderComparator<?> INSTANCE;
   private static final int HASH_CODE = (0x8164e6d4 ^ Integer.reverse(-1419303295)) & -1;

   static {
      INSTANCE = new NaturalOrderComparator<>();
   }

   private NaturalOrderComparator() {
   }

   static <T> NaturalOrderComparator<T> getInstance() {
      return (NaturalOrderComparator<T>)INSTANCE;
   }

   @Override
   public int compare(T a, T b) {
      // Throws ClassCastException if a does not implement Comparable.
      return ((Comparable<T>)a).compareTo(b);
   }

   @Override
   public boolean equals(Object obj) {
      return obj instanceof NaturalOrderComparator;
   }

   @Override
   public int hashCode() {
      return HASH_CODE;
   }

   private Object readResolve() {
      return INSTANCE;
   }
}
