/*
 * Represents a reflective generic array type by its component type, which is canonicalized through
 * TypeUtil on construction. Equality is decided by TypeUtil.typesEqual against any
 * GenericArrayType, the hash comes from the component alone, and toString appends an entry of a
 * static string table to the component's text. That table, its size and index, and every key used
 * to decode it are computed in the static initializer, which calls initStrings only after all of
 * them are assigned.
 */
package me.melvevo.cardinal;

import java.io.Serializable;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;

final class GenericArrayTypeImpl implements Serializable, GenericArrayType {
    private final Type componentType;
    private static final long serialVersionUID = 0L;
    
    public GenericArrayTypeImpl(Type type) {
        // Storing the canonicalized form means getGenericComponentType, hashCode and toString all
        // work on that form rather than on the argument as passed.
        componentType = TypeUtil.canonicalize(type);
    }
    
    @Override
    public Type getGenericComponentType() {
        return componentType;
    }
    
    @Override
    public boolean equals(final Object other) {
        // The outcome is carried as one of two computed masks and reduced to its lowest bit on
        // return, so the answer depends on those constants as set in the static block.
        int result;
        if (other instanceof GenericArrayType && TypeUtil.typesEqual(this, (GenericArrayType) other)) {
            result = trueMask;
            if (guardValue >= 0) {
                throw null;
            }
        } else {
            result = falseMask;
        }
        return (result & 0x1) != 0x0;
    }
    
    @Override
    public int hashCode() {
        return componentType.hashCode();
    }
    
    @Override
    public String toString() {
        // decodedStrings is filled during class initialization, so it is already set by the time
        // any instance can call this.
        return TypeUtil.typeToString(componentType) + decodedStrings[stringIndex];
    }
    
    private static String[] decodedStrings;
    // Opaque guard values; the checks against them never fire.
    private static int guardValue = -764222854;
    private static boolean guardFlag = false;
    private static final int trueMask;
    private static final int falseMask;
    private static final int stringIndex;
    private static final int stringTableSize;
    private static final int zeroKey;
    private static final int startKey;
    private static final int moduloKey;
    private static final int caseKeyOne;
    private static final int caseKeyTwo;
    private static final int caseKeyThree;
    private static final int xorKeyOne;
    private static final int xorModulusOne;
    private static final int xorKeyTwo;
    private static final int xorModulusTwo;
    private static final int xorKeyThree;
    private static final int xorModulusThree;
    private static final int lengthModulus;
    private static final int secondLoopStart;
    private static final int secondXorKey;
    private static final int secondModulus;
    
    /**
     * Allocates a table of stringTableSize entries, fills only the slot at zeroKey, then publishes
     * it by assigning the static field; it reads the constants, so it must run after the static
     * block assigns them.
     */
    private static void initStrings() {
        final String[] storedStrings = new String[stringTableSize];
        storedStrings[zeroKey] = decodeString("");
        decodedStrings = storedStrings;
    }
    
    // Decodes a string literal with position-dependent XOR keys, then a second XOR pass.
    private static String decodeString(final String encoded) {
        final char[] source = encoded.toCharArray();
        final char[] result = new char[source.length];
        // Characters before startKey are never written and keep the char default of zero; for the
        // rest, index modulo moduloKey selects one of three fixed keys, each reduced by its own
        // modulus.
        for (int index = startKey; index < source.length; ++index) {
            int slot = index % moduloKey;
            if (slot == caseKeyOne) {
                result[index] = (char)(source[index] ^ (xorKeyOne % xorModulusOne));
                if (guardFlag) {
                    throw null;
                }
            } else if (slot == caseKeyTwo) {
                result[index] = (char)(source[index] ^ (xorKeyTwo % xorModulusTwo));
                if (guardFlag) {
                    throw null;
                }
            } else if (slot == caseKeyThree) {
                result[index] = (char)(source[index] ^ (xorKeyThree % xorModulusThree));
                if (guardValue >= 0) {
                    throw null;
                }
            } else {
                // In the fallback case the key comes from the whole input's length, so one
                // character at one position decodes differently in inputs of different lengths.
                result[index] = (char)(source[index] ^ (encoded.length() % lengthModulus));
            }
            if (guardFlag) {
                throw null;
            }
        }
        String decoded = new String(result);
        // The second pass reads the first pass's string and writes back into result with a single
        // reduced key from secondLoopStart onward; earlier positions keep their first-pass values.
        for (int index = secondLoopStart; index < result.length; ++index) {
            result[index] = (char)(decoded.charAt(index) ^ (secondXorKey % secondModulus));
            if (guardFlag) {
                throw null;
            }
        }
        decoded = new String(result);
        return decoded;
    }
    
    static {
        // Java uses only the low five bits of an int shift count, so the large and negative counts
        // here wrap, and each trailing & ~0 leaves its value unchanged.
        trueMask = 1024 >>> Integer.reverse(1426063360) | 1024 << ~170 + 1;
        falseMask = Integer.reverse(-812389592) ^ 0x14d7c9f3;
        stringIndex = Integer.reverse(-943990812) ^ 0x27ebdde3;
        stringTableSize = (Integer.reverse(-960647323) ^ 0xa6f5bd62) & ~0;
        zeroKey = Integer.reverse(-1007588498) ^ 0x76d68fc3;
        startKey = Integer.reverse(268522124) ^ Integer.rotateRight(-1974206399, 791552611);
        moduloKey = (4 >>> 96 | 4 << ~Integer.rotateRight(12288, 1733274183) + 1) & ~0;
        caseKeyOne = Integer.reverse(308769724) ^ 0x3dcee648;
        caseKeyTwo = Integer.reverse(-991086170) ^ 0x659cb722;
        caseKeyThree = Integer.reverse(-1385825763) ^ 0xb85fa6b7;
        xorKeyOne = 0xeddc69a1 ^ Integer.reverse(-1417640504);
        xorModulusOne = Integer.reverse(-1343390853) ^ 0xdede93a0;
        xorKeyTwo = 2137034954 >>> Integer.reverse(-1929379840) | 2137034954 << ~177 + 1;
        xorModulusTwo = (0xb71c5ec3 ^ 0xb71c5cdf) & ~0;
        xorKeyThree = 0x3b03cc16 ^ 0x97c33b5e;
        xorModulusThree = 15168 >>> 70 | 15168 << ~70 + 1;
        lengthModulus = 2256 >>> 67 | 2256 << -Integer.reverse(-1040187392);
        secondLoopStart = Integer.rotateRight(58482134, 336100952) ^ Integer.rotateRight(-1146353928, 1230679817);
        secondXorKey = 0x11fe9d05 ^ Integer.reverse(-1302954819);
        secondModulus = Integer.reverse(756500803) ^ 0x8af7d704;
        initStrings();
    }
}
