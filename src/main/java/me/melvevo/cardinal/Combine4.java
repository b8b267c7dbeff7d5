/*
 * Holds four ChainableFuture values and merges their results through one four-argument function.
 * combine nests flatMap calls so that each future is unwrapped in turn, then map applies the
 * combiner once the last value is available. A static initializer fills the shared strings table
 * when the class loads, before any instance exists. combine reads one entry of that table as the
 * message for its null check on the combiner. The table entries come from decryptString, which
 * rewrites each character with XOR keys chosen by its position.
 */
package me.melvevo.cardinal;

import java.util.Objects;

public class Combine4<T1, T2, T3, T4> {
    private static String[] strings;
    /**
     * Both guards are read only inside decryptString. With these initial values, positive and
     * true, none of its throw null branches fires.
     */
    private static int guardValue = 346514757;
    private static boolean guardFlag = true;
    /**
     * These constants are computed once at class load, and initStrings and decryptString index and
     * decode with them, so they must stay consistent with each other.
     */
    private static final int messageIndex = (Integer.reverse(-1681012508) ^ 0x2713B3D9) & ~0;
    private static final int arraySize = Integer.reverse(540454634) ^ Integer.rotateRight(-709880483, -1841007510);
    private static final int emptyIndex = (Integer.reverse(488208622) ^ 0x771E98B8) & ~0;
    private static final int decryptStart = (Integer.reverse(-1813071846) ^ 0x581D77C9) & ~0;
    private static final int decryptModulus = (1048576 >>> Integer.reverse(1207959552)) | (1048576 << -18);
    private static final int caseZero = Integer.reverse(112954285) ^ 0xB5D1DD60;
    private static final int caseOne = (0x35EFD4C ^ 0x35EFD4D) & ~0;
    private static final int caseTwo = (Integer.rotateRight(-732628482, -1118689778) ^ Integer.reverse(-1970610201)) & ~0;
    private static final int keyA = Integer.reverse(1405394245) ^ 0xDFD86156;
    private static final int moduloA = Integer.reverse(-551787012) ^ 0x3FA61CAE;
    private static final int keyB = Integer.reverse(-554895911) ^ 0x1A628735;
    private static final int moduloB = 0x861EC9DE ^ 0x861ECBC2;
    private static final int keyC = Integer.rotateRight(-599807194, -1211805352) ^ Integer.reverse(697030345);
    private static final int moduloC = (-637534207 >>> 249) | (-637534207 << ~Integer.reverse(-1627389952) + 1);
    private static final int moduloD = (0x3AE2C010 ^ 0x3AE2C10A) & ~0;
private static final int decryptSecondStart = Integer.reverse(-1863178122) ^ 0x6E144F09;
private static final int keySecond = 0x8C83B721 ^ Integer.reverse(-1778204156);
private static final int moduloSecond = (329282412 >>> 214) | (329282412 << ~Integer.reverse(1795162112) + 1);

static {
        initStrings();
    }
    private final ChainableFuture<T1> value1;
    private final ChainableFuture<T2> value2;
    private final ChainableFuture<T3> value3;
    private final ChainableFuture<T4> value4;

    /**
     * Only stores the references; nothing is read or evaluated until combine runs.
     */
    public Combine4(ChainableFuture<T1> value1, ChainableFuture<T2> value2, ChainableFuture<T3> value3, ChainableFuture<T4> value4) {
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
        this.value4 = value4;
    }

    /**
     * Each inner lambda closes over the values unwrapped by the outer flatMap calls, so the
     * combiner sees v1 to v4 together. The innermost step uses map because the combiner returns a
     * plain R rather than a future.
     */
    public <R> ChainableFuture<R> combine(QuadFunction<? super T1, ? super T2, ? super T3, ? super T4, ? extends R> combiner) {
        // Fails at once with NullPointerException for a null combiner, rather than later inside a
        // nested lambda.
        Objects.requireNonNull(combiner, strings[messageIndex]);
        return value1.flatMap(v1 -> value2.flatMap(v2 -> value3.flatMap(v3 -> value4.map(v4 -> combiner.apply(v1, v2, v3, v4)))));
    }

    /**
     * Fills a local array first and assigns it to strings only after its entry is set, so strings
     * is never observed half built.
     */
    private static void initStrings() {
        String[] arr = new String[arraySize];
        arr[emptyIndex] = decryptString("");
        strings = arr;
    }

    // Two-pass XOR decoding of an embedded string.
    private static String decryptString(String encoded) {
        char[] encodedChars = encoded.toCharArray();
        char[] chars = new char[encodedChars.length];
        // In the first pass, each character from decryptStart onward is XORed with a key picked by
        // i % decryptModulus. Three residues use fixed keys, and any other residue uses the input
        // length modulo moduloD, so the output depends on the encoded length. Slots before
        // decryptStart stay zero.
        for (int i = decryptStart; i < encodedChars.length; i++) {
            char decryptedChar;
            int mod = i % decryptModulus;
            if (mod == caseZero) {
                decryptedChar = (char) (encodedChars[i] ^ (keyA % moduloA));
                // If a guard ever tripped, throw null would raise NullPointerException and abort
                // the decoding.
                if (guardValue < 0) throw null;
            } else if (mod == caseOne) {
                decryptedChar = (char) (encodedChars[i] ^ (keyB % moduloB));
                if (!guardFlag) throw null;
            } else if (mod == caseTwo) {
                decryptedChar = (char) (encodedChars[i] ^ (keyC % moduloC));
                if (guardValue < 0) throw null;
            } else {
                decryptedChar = (char) (encodedChars[i] ^ (encoded.length() % moduloD));
            }
            chars[i] = decryptedChar;
            if (guardValue < 0) throw null;
        }

        String current = new String(chars);
        // In the second pass, every character from decryptSecondStart onward is XORed with one
        // fixed key, read from a String snapshot of the first pass.
        for (int i = decryptSecondStart; i < chars.length; i++) {
            chars[i] = (char) (current.charAt(i) ^ (keySecond % moduloSecond));
            if (guardValue < 0) throw null;
        }
        current = new String(chars);

        return current;
    }
}
