/*
 * Combines six FlatMappable values by nesting flatMap over the first five and map over the sixth,
 * so the six-argument function gets one unwrapped value from each, with first as the outermost.
 * bind rejects a null function with a message taken from a static string table. That table and the
 * keys its decoder uses are computed in the static initializer, which fills the table last.
 */
package me.melvevo.cardinal;

import java.util.Objects;

public class SextupleMonadicBinder<T1, T2, T3, T4, T5, T6> {
    private final FlatMappable<T1> first;
    private final FlatMappable<T2> second;
    private final FlatMappable<T3> third;
    private final FlatMappable<T4> fourth;
    private final FlatMappable<T5> fifth;
    private final FlatMappable<T6> sixth;
    
    /**
     * The six sources are stored as given; only the function passed to bind is null-checked.
     */
    public SextupleMonadicBinder(FlatMappable<T1> first, FlatMappable<T2> second, FlatMappable<T3> third, FlatMappable<T4> fourth, FlatMappable<T5> fifth, FlatMappable<T6> sixth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.sixth = sixth;
    }
    
    public <R> FlatMappable<R> bind(SixArgFunction<? super T1, ? super T2, ? super T3, ? super T4, ? super T5, ? super T6, ? extends R> function) {
        // The check runs before any source is touched, so a null function fails with
        // NullPointerException whose message is the table entry at nullIndexKey.
        Objects.requireNonNull(function, decodedStrings[nullIndexKey]);
        // Each lambda captures the values of the enclosing ones, and whether and how often
        // function runs is decided by the sources' own flatMap and map; sixth uses map because
        // function returns a plain R rather than a FlatMappable.
        return first.flatMap(value1 -> second.flatMap(value2 -> third.flatMap(value3 -> fourth.flatMap(value4 -> fifth.flatMap(value5 -> sixth.map(value6 -> function.apply(value1, value2, value3, value4, value5, value6)))))));
    }
    
    private static String[] decodedStrings;
    // Opaque guard values; the checks against them never fire.
    private static int guardValue = 496970865;
    private static boolean guardFlag = true;
    private static final int nullIndexKey;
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
     * Fills only the slot at zeroKey of a stringTableSize-entry table, then assigns the static
     * field; bind reads the slot at nullIndexKey from this same table.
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
        // Positions before startKey keep the char default of zero; each later index modulo
        // moduloKey picks one of three fixed reduced keys or the length-based fallback.
        for (int index = startKey; index < source.length; ++index) {
            int slot = index % moduloKey;
            if (slot == caseKeyOne) {
                result[index] = (char)(source[index] ^ (xorKeyOne % xorModulusOne));
                if (guardValue < 0) {
                    throw null;
                }
            } else if (slot == caseKeyTwo) {
                result[index] = (char)(source[index] ^ (xorKeyTwo % xorModulusTwo));
                if (!guardFlag) {
                    throw null;
                }
            } else if (slot == caseKeyThree) {
                result[index] = (char)(source[index] ^ (xorKeyThree % xorModulusThree));
                if (guardValue < 0) {
                    throw null;
                }
            } else {
                // The fallback key depends on the full input length, not on the position.
                result[index] = (char)(source[index] ^ (encoded.length() % lengthModulus));
            }
            if (!guardFlag) {
                throw null;
            }
        }
        String decoded = new String(result);
        // The second pass applies one reduced key from secondLoopStart onward, reading the
        // first-pass string and overwriting result in place.
        for (int index = secondLoopStart; index < result.length; ++index) {
            result[index] = (char)(decoded.charAt(index) ^ (secondXorKey % secondModulus));
            if (guardValue < 0) {
                throw null;
            }
        }
        decoded = new String(result);
        return decoded;
    }
    
    static {
        // Every constant is a shift, reversal, rotation or XOR of literals; shift counts use only
        // their low five bits, and & ~0 is an identity mask.
        nullIndexKey = Integer.reverse(1209232790) ^ 0x69b6c812;
        stringTableSize = 0x95809a94 ^ 0x95809a95;
        zeroKey = Integer.reverse(754518826) ^ 0x54d09f34;
        startKey = Integer.reverse(2044917138) ^ 0x49af479e;
        moduloKey = 2097152 >>> 243 | 2097152 << ~Integer.reverse(-822083584) + 1;
        caseKeyOne = Integer.reverse(-853650803) ^ 0xb14a78b3;
        caseKeyTwo = Integer.reverse(-1357333901) ^ 0xce5d18f4;
        caseKeyThree = (Integer.rotateRight(-1602440398, 1214217482) ^ Integer.reverse(1962415411)) & ~0;
        xorKeyOne = -59577988 >>> 201 | -59577988 << ~Integer.reverse(-1828716544) + 1;
        xorModulusOne = Integer.rotateRight(-521664311, 1970068069) ^ Integer.rotateRight(888174145, 794035964);
        xorKeyTwo = -1507611678 >>> Integer.reverse(-1157627904) | -1507611678 << ~221 + 1;
        xorModulusTwo = (0x896a07a1 ^ Integer.reverse(-1113565551)) & ~0;
        xorKeyThree = Integer.reverse(1720041465) ^ 0x333d562e;
        xorModulusThree = Integer.reverse(-757741038) ^ 0x4853aba6;
        lengthModulus = 0x5405f864 ^ Integer.reverse(2124390442);
        secondLoopStart = Integer.rotateRight(-424853435, 676751009) ^ 0xf356a022;
        secondXorKey = 0x7e927b96 ^ Integer.rotateRight(-1805191534, 900506027);
        secondModulus = (Integer.reverse(1492892977) ^ Integer.rotateRight(-1602220099, 1894787624)) & ~0;
        // Called last because initStrings and decodeString read the constants above, which would
        // still hold zero if read earlier.
        initStrings();
    }
}
