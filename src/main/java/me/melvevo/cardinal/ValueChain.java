/*
 * Wraps a FlatMappable: map rejects a null function and delegates to the wrapped map, and copy
 * maps with the identity function. Initialized static fields are set first, then the static block
 * assigns the rest and calls initStrings, whose decodeString result fills the table holding map's
 * null-check message.
 */
package me.melvevo.cardinal;

import java.util.Objects;
import java.util.function.Function;

public class ValueChain<T1> {
    private final FlatMappable<T1> wrapped;
    private static String[] strings;
    /**
     * trapCounter and guardFlag are only read, in decodeString, with the opposite sense to
     * SevenArgChain: throw null runs when trapCounter is non-negative or guardFlag is false.
     */
    private static int trapCounter = -1290087720;
    private static boolean guardFlag = true;
    private static final int nullMessageIndex = Integer.reverse(-1401794119) ^ 0x9d8a4e35;
    /**
     * Sizes the strings table; it must exceed both firstIndex and nullMessageIndex, or the store
     * in initStrings or the lookup in map fails.
     */
    private static final int stringCount = 536870912 >>> Integer.reverse(-1157627904)
            | 536870912 << ~Integer.rotateRight(-1174405119, 322294681) + 1;
    private static final int firstIndex = Integer.reverse(-1430384642)
            ^ Integer.rotateRight(-1342304342, 1179715517);
    private static final int startOffset = Integer.reverse(-493524952) ^ 0x1416a947;
    private static final int modulus = 1073741824 >>> Integer.reverse(1056964608) | 1073741824 << ~252 + 1;
    private static final int caseZero = Integer.reverse(-1343127571) ^ 0xb7fe8ff5;
    private static final int caseOne = Integer.reverse(1061390680) ^ 0x1a91c2fd;
    private static final int caseTwo = 0x14224e91 ^ Integer.reverse(-915258328);
    private static final int keyOne = 1945345384 >>> Integer.reverse(-134217728)
            | 1945345384 << ~31 + 1;
    private static final int modulusOne = Integer.reverse(-348082570) ^ 0x6e752682;
    private static final int keyTwo;
    private static final int modulusTwo;
    private static final int keyThree;
    private static final int modulusThree;
    private static final int modulusFour;
    private static final int secondStart;
    private static final int keyFour;
    private static final int modulusFive;

    static {
        keyTwo = 0x827c691d ^ 0x34f3064f;
        modulusTwo = 70778880 >>> 81 | 70778880 << -81;
        keyThree = (Integer.reverse(1235534969) ^ 0x32e3d2da) & ~0;
        modulusThree = 0x91beb432 ^ 0x91beb4df;
        modulusFour = Integer.reverse(-600643063) ^ 0x90574d21;
        secondStart = (Integer.rotateRight(1313208061, 914839766) ^ 0x17dbf539) & ~0;
        keyFour = (-1396639928 >>> 128 | -1396639928 << ~128 + 1) & ~0;
        modulusFive = Integer.reverse(1398400813) ^ 0x268f598;
        // Last, since decodeString needs keyTwo through modulusFive assigned; before this point
        // they read as zero.
        initStrings();
    }

    public ValueChain(FlatMappable<T1> wrapped) {

        // No null check; a null wrapped fails with NullPointerException on the first map or copy.
        this.wrapped = wrapped;

    }

    public <R> FlatMappable<R> map(Function<? super T1, ? extends R> mapper) {

        // The message lookup runs on every call, before the mapper is tested.
        Objects.requireNonNull(mapper, strings[nullMessageIndex]);
        return wrapped.map(mapper);

    }

    public FlatMappable<T1> copy() {

        // Function.identity() is never null, so the check in map passes; whether a distinct object
        // comes back depends on the wrapped map.
        return map(Function.identity());

    }

    private static void initStrings() {

        String[] strings = new String[stringCount];
        strings[firstIndex] = decodeString("");
        ValueChain.strings = strings;

    }

    // Decodes an obfuscated literal with position-dependent XOR keys, then a second XOR pass.
    private static String decodeString(String str) {

        char[] chars = str.toCharArray();
        char[] out = new char[chars.length];

        // Same key selection as SevenArgChain.decodeString, with this class's constants; slots
        // below startOffset stay zero, and each key % modulus is taken before the XOR.
        for (int i = startOffset; i < chars.length; i++) {

            int c = i % modulus;
            if (c == caseZero) {
                out[i] = (char) (chars[i] ^ keyOne % modulusOne);
                if (trapCounter >= 0) {
                    throw null;
                }
            } else if (c == caseOne) {
                out[i] = (char) (chars[i] ^ keyTwo % modulusTwo);
                if (!guardFlag) {
                    throw null;
                }
            } else if (c == caseTwo) {
                out[i] = (char) (chars[i] ^ keyThree % modulusThree);
                if (!guardFlag) {
                    throw null;
                }
            } else {
                out[i] = (char) (chars[i] ^ str.length() % modulusFour);
            }

            if (trapCounter >= 0) {
                throw null;
            }

        }

        str = new String(out);

        // Rewrites out from secondStart using the first-pass snapshot in str; earlier positions
        // keep their first-pass value.
        for (int i = secondStart; i < out.length; i++) {
            out[i] = (char) (str.charAt(i) ^ keyFour % modulusFive);
            if (trapCounter >= 0) {
                throw null;
            }
        }

        str = new String(out);
        return str;

    }

}
