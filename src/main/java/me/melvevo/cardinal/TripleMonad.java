/*
 * Combines three deferred results into one: flatMap nests the first result's flatMap around the
 * second's flatMap and the third's map, so the mapper receives all three values. When the class
 * loads, a static message table is built once by running literals through a two-pass character XOR
 * routine. flatMap uses one entry of that table as its null-check message.
 */
package me.melvevo.cardinal;

import java.util.Objects;

public class TripleMonad<T1, T2, T3> {
   private final DeferredResult<T1> first;
   private final DeferredResult<T2> second;
   private final DeferredResult<T3> third;
   /**
    * Filled only by initStrings from the static initializer, which assigns a single slot, at
    * zeroIndex.
    */
   private static String[] decodedStrings;
   private static int guardValue = -29656778;
   private static boolean guardEnabled = false;
   private static final int messageIndex = ((Integer.reverse(-744433739) ^ 0xadeb05cb) & -1);
   private static final int tableSize = ((Integer.reverse(147736093) ^ 0xb8627311) & -1);
   private static final int zeroIndex = Integer.reverse(398146799) ^ 0xf73cdde8;
   private static final int startIndex = Integer.reverse(1884616668) ^ 0x3bef2a0e;
   private static final int modulus = Integer.reverse(-435238692) ^ 0x3b137063;
   private static final int branchTwo = Integer.reverse(-1055859495) ^ 0x9b3b0883;
   private static final int modulusXor = ((2048 >>> 139 | 2048 << -139) & -1);
   private static final int mixKey = Integer.reverse(2033317626) ^ 0x5f6f8c9c;
   private static final int mixSeed = 0x97dd0cbd ^ 0x1a794387;
   private static final int keyMask = ((0xedcdb39d ^ Integer.reverse(334082999)) & -1);
   private static final int mixedKey = Integer.rotateRight(43831099, 1698982913) ^ Integer.reverse(195668764);
   private static final int xorConstant = Integer.reverse(-1204977793) ^ 0xfefeb601;
   private static final int keyRotation = 1955253263 >>> Integer.reverse(754974720) | 1955253263 << ~180 + 1;
   private static final int mixEntropy = Integer.reverse(-1058796794) ^ 0x60d027ee;
   private static final int rotationDelta = 0x1417e1dc ^ Integer.reverse(1661462568);
   private static final int xorMask = Integer.reverse(1913178516) ^ 0x2993104e;
   private static final int keyMix = 0x7239a102 ^ Integer.reverse(1382719355);
   private static final int rotationBase = 1842143122 >>> 251 | 1842143122 << -Integer.reverse(-553648128);

   static {
      // This block comes after every constant declaration, so the index and key constants are
      // already set when initStrings reads them.
      initStrings();
   }

   public TripleMonad(DeferredResult<T1> first, DeferredResult<T2> second, DeferredResult<T3> third) {
      this.first = first;
      this.second = second;
      this.third = third;
   }

   public <R> DeferredResult<R> flatMap(Function3<? super T1, ? super T2, ? super T3, ? extends R> mapper) {
      // A null mapper fails at once with NullPointerException, before any of the three results is
      // touched.
      Objects.requireNonNull(mapper, decodedStrings[messageIndex]);
      // The mapper is reached only inside the callbacks of first, then second, then third, so each
      // call gets one value from each result.
      return this.first.flatMap(t1 -> this.second.flatMap(t2 -> this.third.map(t3 -> mapper.apply(t1, t2, t3))));
   }

   private static void initStrings() {
      String[] table = new String[tableSize];
      table[zeroIndex] = decodeString("");
      decodedStrings = table;
   }

   // Two-pass character XOR decoding of an obfuscated literal.
   private static String decodeString(String encoded) {
      char[] chars = encoded.toCharArray();
      int len = chars.length;
      char[] tmp = new char[len];

      // In the first pass, the index modulo modulus chooses the key XORed into each character.
      // Each key is the remainder of two constants, except in the default branch, which uses the
      // input length instead.
      for (int i = startIndex; i < tmp.length; i++) {
         int branch = i % modulus;
         if (branch == branchTwo) {
            tmp[i] = (char)(chars[i] ^ mixSeed % keyMask);
            if (guardEnabled) {
               throw null;
            }
         } else if (branch == modulusXor) {
            tmp[i] = (char)(chars[i] ^ mixedKey % xorConstant);
            if (guardValue >= 0) {
               throw null;
            }
         } else if (branch == mixKey) {
            tmp[i] = (char)(chars[i] ^ keyRotation % mixEntropy);
            if (guardEnabled) {
               throw null;
            }
         } else {
            tmp[i] = (char)(chars[i] ^ encoded.length() % rotationDelta);
         }

         if (guardValue >= 0) {
            throw null;
         }
      }

      String temp = new String(tmp);

      // In the second pass, each character from xorMask onward is XORed again with one fixed key.
      // The pass reads from the copy made after the first pass.
      for (int i = xorMask; i < tmp.length; i++) {
         tmp[i] = (char)(temp.charAt(i) ^ keyMix % rotationBase);
         if (guardEnabled) {
            throw null;
         }
      }

      temp = new String(tmp);
      return temp;
   }
}
