/*
 * Runs a two-resource action lazily: a DualResourceScope holds two suppliers, and made wraps a
 * bi-function in a DeferredResult whose supplier calls applyBoth. applyBoth opens the first
 * resource, then the second, applies the function, and closes them in reverse order, adding close
 * failures as suppressed exceptions to the failure in flight. deserializeLambda rebuilds that
 * supplier from a SerializedLambda by checking its fields against the shared strings table. The
 * table must be filled by initStringTable in the static initializer before deserializeLambda reads
 * it.
 */
package me.melvevo.cardinal;

import java.lang.invoke.SerializedLambda;

public final class DualResourceScope<T1 extends AutoCloseable, T2 extends AutoCloseable> {
   /**
    * Supplier for the outer resource; it is opened first and closed last in applyBoth.
    */
   private final ThrowingSupplier<? extends T1> firstResource;
   /**
    * Supplier for the inner resource; it is opened only after the first resource exists, so a
    * failure here still closes the first one.
    */
   private final ThrowingSupplier<? extends T2> secondResource;
   /**
    * Static table filled once by initStringTable; deserializeLambda reads it at the fixed
    * positions held in the index constants below.
    */
   private static String[] strings;
   private static int guardValue = 1353425165;
   private static boolean tamperFlag = false;
   /**
    * The constants from here on are only indices, slots, comparison values and key parts for
    * deserializeLambda, initStringTable and decryptString, computed with bit operations at class
    * load.
    */
   private static final int lambdaKindCode = -1 >>> Integer.reverse(-1442840576) | -1 << ~85 + 1;
   private static final int implNameHash = (-636547731 >>> Integer.rotateRight(671088640, 1168728506) | -636547731 << ~10 + 1) & ~0;
   private static final int implNameIndex = Integer.reverse(-1647726317) ^ 0xc88d93b9;
   private static final int implNameMatchCode = Integer.reverse(827654785) ^ 0x8140aa8c;
   private static final int expectedKindCode = Integer.reverse(-420218529) ^ 0xfa9fcf67;
   private static final int expectedImplKind = Integer.reverse(-1753578473) ^ 0xe8215eee;
   private static final int functionalInterfaceIndex = 0x993d5137 ^ Integer.reverse(1821031577);
   private static final int interfaceMethodNameIndex = 32768 >>> Integer.reverse(1912602624) | 32768 << -78;
   private static final int interfaceMethodSigIndex = (0x47db4657 ^ 0x47db4654) & ~0;
   private static final int implClassIndex = Integer.rotateRight(-623862408, -1385409117) ^ Integer.reverse(-708289832);
   private static final int implMethodSigIndex = Integer.rotateRight(-577055783, 1033693697) ^ 0xeecd69e9;
   private static final int capturedArgIndex = Integer.reverse(-1415960458) ^ Integer.rotateRight(753579786, 1049473263);
   private static final int capturedArg1Index = 0xcc7bf921 ^ Integer.reverse(77585971);
   private static final int illegalArgMsgIndex = 0x422256fd ^ 0x422256fb;
   private static final int stringTableSize = (Integer.rotateRight(-292739488, -521849371) ^ Integer.reverse(748039904)) & ~0;
   private static final int stringSlot0 = Integer.reverse(-1508063441) ^ 0xf4e33865;
   private static final int stringSlot1 = 1024 >>> 106 | 1024 << -106;
   private static final int stringSlot2 = (Integer.reverse(890207917) ^ 0xb57ef0ae) & ~0;
   private static final int stringSlot3 = 48 >>> Integer.reverse(553648128) | 48 << -132;
   private static final int stringSlot4 = (8 >>> Integer.rotateRight(-1040187392, -233782471) | 8 << -Integer.rotateRight(1552, 1276017828)) & ~0;
   private static final int stringSlot5 = (0xf2c5c487 ^ 0xf2c5c482) & ~0;
   private static final int stringSlot6 = (Integer.reverse(-1025798466) ^ 0x7d71db45) & ~0;
   private static final int zeroIndex = Integer.reverse(1882948203) ^ 0xd641dc0e;
   private static final int modulusBase = (16777216 >>> 86 | 16777216 << ~Integer.reverse(1778384896) + 1) & ~0;
   private static final int keyCase0 = Integer.reverse(-973582800) ^ 0xc721fa3;
   private static final int keyCase1 = Integer.rotateRight(380727356, -1576395751) ^ 0x58b81e0a;
   private static final int keyCase2 = Integer.reverse(177782616) ^ 0x1afd1952;
   private static final int keyValue0 = 0x4ce761c ^ Integer.rotateRight(1506295190, -345754431);
   private static final int keyDivisor0 = Integer.rotateRight(2041115924, 1503917405) ^ 0xcd478cf6;
   private static final int keyValue1 = Integer.rotateRight(979376023, 1626389119) ^ 0x2f6bf4f7;
   private static final int keyDivisor1 = Integer.reverse(1004708770) ^ 0x45c545c0;
   private static final int keyValue2 = (0x66a1543a ^ 0xca61a372) & ~0;
   private static final int keyDivisor2 = (0xe3de6c91 ^ Integer.reverse(1043758023)) & ~0;
   private static final int keyLengthDivisor = 0x322d60cd ^ Integer.reverse(-343493556);
   private static final int secondPassStart = Integer.rotateRight(-390121147, 84758817) ^ Integer.reverse(1161427503);
   private static final int secondPassKeyValue = 0x92ef3979 ^ Integer.reverse(-1938557828);
   private static final int secondPassDivisor = (0x151eec15 ^ Integer.reverse(871148914)) & ~0;

   static {
      initStringTable();
   }

   /**
    * Package-private, so scopes are built elsewhere in the package; both suppliers are stored as
    * given and not called until the deferred supplier runs.
    */
   DualResourceScope(ThrowingSupplier<? extends T1> firstResource, ThrowingSupplier<? extends T2> secondResource) {
      this.firstResource = firstResource;
      this.secondResource = secondResource;
   }

   /**
    * Nothing is opened here; each time the returned supplier is evaluated, applyBoth runs again
    * and opens and closes fresh resources.
    */
   public <R> DeferredResult<R> made(ThrowingBiFunction<? super T1, ? super T2, ? extends R> function) {
      return DeferredResult.of((ThrowingSupplier<R>) () -> {
         return (R) this.applyBoth(function);
      });
   }

   /**
    * Returns a supplier only when every checked field of the SerializedLambda matches the expected
    * strings; otherwise it throws IllegalArgumentException.
    */
   private static Object deserializeLambda(SerializedLambda serializedLambda) {
      String implMethodName = serializedLambda.getImplMethodName();
      int kindCode = lambdaKindCode;

      // The hashCode test is a cheap filter before equals; kindCode keeps its default unless both
      // tests pass, so the long condition below fails for any other implementation method.
      if (implMethodName.hashCode() == implNameHash && implMethodName.equals(strings[implNameIndex])) {
         kindCode = implNameMatchCode;
      }

      if (kindCode == expectedKindCode && serializedLambda.getImplMethodKind() == expectedImplKind && serializedLambda.getFunctionalInterfaceClass().equals(strings[functionalInterfaceIndex]) && serializedLambda.getFunctionalInterfaceMethodName().equals(strings[interfaceMethodNameIndex]) && serializedLambda.getFunctionalInterfaceMethodSignature().equals(strings[interfaceMethodSigIndex]) && serializedLambda.getImplClass().equals(strings[implClassIndex]) && serializedLambda.getImplMethodSignature().equals(strings[implMethodSigIndex])) {
         // The two captured arguments are the scope and the bi-function, which the lambda in made
         // captures as this and function.
         DualResourceScope scope = (DualResourceScope)serializedLambda.getCapturedArg(capturedArgIndex);
         ThrowingBiFunction function = (ThrowingBiFunction)serializedLambda.getCapturedArg(capturedArg1Index);
         return (ThrowingSupplier<Object>) () -> {
            return scope.applyBoth(function);
         };
      }
      throw new IllegalArgumentException(strings[illegalArgMsgIndex]);
   }

   // Opens both resources, applies the function and closes them in reverse order,
   // attaching close failures as suppressed exceptions of the primary failure.
   private Object applyBoth(ThrowingBiFunction function) throws Throwable {
      // Acquired outside every try block, so if this supplier throws, nothing is open and the
      // exception goes straight to the caller.
      AutoCloseable first = this.firstResource.apply();
      Throwable firstFailure = null;

      Object result;
      closeFirst: {
         try {
            try {
               // If this supplier throws, the catch further down records the exception as
               // firstFailure, and the first resource is then closed with any close error
               // suppressed onto it.
               AutoCloseable second = this.secondResource.apply();
               Throwable secondFailure = null;
               try {
                  try {
                     // A failure from the function is kept in secondFailure so that a later error
                     // from closing the second resource becomes suppressed on it instead of
                     // replacing it.
                     result = function.apply(first, second);
                  } catch (Throwable failure) {
                     secondFailure = failure;
                     throw failure;
                  }
               } catch (Throwable failure) {
                  // A null resource from a supplier is not closed; the original failure is still
                  // rethrown.
                  if (second != null) {
                     if (secondFailure != null) {
                        try {
                           second.close();
                        } catch (Throwable closeFailure) {
                           secondFailure.addSuppressed(closeFailure);
                           if (guardValue < 0) {
                              throw null;
                           }
                           throw failure;
                        }
                        if (guardValue < 0) {
                           throw null;
                        }
                     } else {
                        second.close();
                     }
                  }
                  throw failure;
               }

               // Normal path, reached after the function returned; secondFailure is still null
               // here, so the plain close below runs, and if it throws, that exception becomes
               // firstFailure.
               if (second != null) {
                  if (secondFailure != null) {
                     try {
                        second.close();
                     } catch (Throwable closeFailure) {
                        secondFailure.addSuppressed(closeFailure);
                        if (guardValue < 0) {
                           throw null;
                        }
                        break closeFirst;
                     }
                     if (tamperFlag) {
                        throw null;
                     }
                  } else {
                     second.close();
                  }
               }
            } catch (Throwable failure) {
               // Any exception from the second supplier, the function or closing the second
               // resource ends up here and is recorded, so closing the first resource below can
               // suppress onto it.
               firstFailure = failure;
               throw failure;
            }
         } catch (Throwable failure) {
            // For example, if second.close() throws an IOException and first.close() then throws
            // another exception, that second exception is added to the IOException, which is
            // rethrown.
            if (first != null) {
               if (firstFailure != null) {
                  try {
                     first.close();
                  } catch (Throwable closeFailure) {
                     firstFailure.addSuppressed(closeFailure);
                     if (guardValue < 0) {
                        throw null;
                     }
                     throw failure;
                  }
                  if (tamperFlag) {
                     throw null;
                  }
               } else {
                  first.close();
               }
            }
            throw failure;
         }
      }

      // The function and the second close both succeeded; firstFailure is null, so the plain close
      // below runs, and an exception from it reaches the caller in place of the result.
      if (first != null) {
         if (firstFailure != null) {
            try {
               first.close();
            } catch (Throwable closeFailure) {
               firstFailure.addSuppressed(closeFailure);
               if (guardValue < 0) {
                  throw null;
               }
               return result;
            }
            if (tamperFlag) {
               throw null;
            }
         } else {
            first.close();
         }
      }

      return result;
   }

   /**
    * The table is built in a local array and assigned to strings only after all seven slots are
    * filled.
    */
   private static void initStringTable() {
      String[] table = new String[stringTableSize];
      table[stringSlot0] = decryptString("");
      table[stringSlot1] = decryptString("");
      table[stringSlot2] = decryptString("");
      table[stringSlot3] = decryptString("");
      table[stringSlot4] = decryptString("");
      table[stringSlot5] = decryptString("");
      table[stringSlot6] = decryptString("");
      strings = table;
   }

   /**
    * Works in two passes, each building a new String from the output array. The first pass picks a
    * key per character from index modulo modulusBase, and the second re-XORs characters from
    * secondPassStart onward with one fixed key.
    */
   private static String decryptString(String value) {
      char[] input = value.toCharArray();
      char[] output = new char[input.length];

      int index;
      for(index = zeroIndex; index < input.length; ++index) {
         // Slots that match none of the three cases use a key taken from the input length; for a
         // five-character input that is 5 % keyLengthDivisor.
         int slot = index % modulusBase;
         if (slot == keyCase0) {
            output[index] = (char)(input[index] ^ keyValue0 % keyDivisor0);
            if (guardValue < 0) {
               throw null;
            }
         } else if (slot == keyCase1) {
            output[index] = (char)(input[index] ^ keyValue1 % keyDivisor1);
            if (tamperFlag) {
               throw null;
            }
         } else if (slot == keyCase2) {
            output[index] = (char)(input[index] ^ keyValue2 % keyDivisor2);
            if (guardValue < 0) {
               throw null;
            }
         } else {
            output[index] = (char)(input[index] ^ value.length() % keyLengthDivisor);
         }

         if (tamperFlag) {
            throw null;
         }
      }

      value = new String(output);

      // This pass reads from value, the result of the first pass, and writes back into output, so
      // both passes apply to the same characters.
      for(index = secondPassStart; index < output.length; ++index) {
         output[index] = (char)(value.charAt(index) ^ secondPassKeyValue % secondPassDivisor);
         if (guardValue < 0) {
            throw null;
         }
      }

      value = new String(output);
      return value;
   }
}
