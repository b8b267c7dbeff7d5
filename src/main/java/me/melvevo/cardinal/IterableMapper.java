/*
 * Wraps an Iterable so its elements can be exposed as a LazyStream, either unchanged or
 * transformed by a function. mapElements null-checks the function, using a message read from a
 * static string table, then builds a LazyStream from the stored source and maps it. asStream
 * reuses that same path. Class initialisation computes the integer constants, then fills the table
 * through decodeString, so the table is ready before any instance method runs.
 */
package me.melvevo.cardinal;

import java.util.Objects;
import java.util.function.Function;

public class IterableMapper<T> {

    /**
     * Stored as passed, with no null check here, and handed to LazyStream.from again on every
     * mapElements call.
     */
    private final Iterable<T> source;

    /**
     * Assigned once, by initStringTable during class initialisation, and only after the whole
     * array is filled.
     */
    private static String[] stringTable;

    // Opaque guards: they never trip at runtime
    private static int guardValue = 306662200;
    private static boolean guardFlag = true;

    /**
     * Field initialisers run in textual order before the static block, so these indexes and sizes
     * are already set when initStringTable reads them.
     */
    private static final int nullMessageIndex = Integer.reverse(1407951372) ^ 0x3045d7ca;
    private static final int stringTableSize = Integer.reverse(-1022717854) ^ 0x460950c2;
    private static final int emptyStringIndex = Integer.reverse(276536806) ^ 0x67b9de08;

    private static final int loopStart = (Integer.reverse(67701464) ^ 0x1b509020) & ~0;
    private static final int moduloBase = (Integer.reverse(-1808370482)
            ^ Integer.rotateRight(-846877083, 572936077)) & ~0;
    private static final int caseZero = Integer.rotateRight(1885398830, 886959822) ^ 0x9cb9c183;
    private static final int caseOne = 2 >>> 225 | 2 << ~Integer.reverse(-2030043136) + 1;
    private static final int caseTwo = Integer.reverse(1209863510) ^ 0x6ab0b810;
    private static final int keyA = 0x45887445 ^ Integer.reverse(2035023114);
    private static final int keyADivisor;
    private static final int keyB;
    private static final int keyBDivisor;
    private static final int keyC;
    private static final int keyCDivisor;
    private static final int keyDivisor;
    private static final int secondLoopStart;
    private static final int secondKey;
    private static final int secondKeyDivisor;

    /**
     * initStringTable is called last because decodeString reads every key and divisor, and a blank
     * static final read before its assignment would still be 0.
     */
    static
    {
        keyADivisor = (0xbb2a9912 ^ 0xbb2abd47) & ~0;
        keyB = Integer.rotateRight(-381552317, 1457829154) ^ 0x2749610e;
        keyBDivisor = 0x4b7fdbaa ^ 0x4b7fd9b6;
        keyC = Integer.reverse(729399591) ^ 0x4843699c;
        keyCDivisor = 121344 >>> Integer.reverse(-1845493760) | 121344 << -73;
        keyDivisor = (Integer.reverse(-1257480526) ^ 0x4d7a31b7) & ~0;
        secondLoopStart = Integer.reverse(1113521146) ^ 0x5fdf7a42;
        secondKey = 0x97fc9981 ^ 0x3b3c6ec9;
        secondKeyDivisor = 0x41888de6 ^ 0x9c9192b8;
        initStringTable();
    }

    public IterableMapper(final Iterable<T> source) {
        this.source = source;
    }

    /**
     * A null function throws NullPointerException here, before any stream is built.
     */
    public <R> LazyStream<R> mapElements(final Function<? super T, ? extends R> function) {
        Objects.requireNonNull(function, stringTable[nullMessageIndex]);
        return LazyStream.from(this.source).map(function);
    }

    /**
     * Passes the identity function through mapElements, so the stream carries the source elements
     * as they are.
     */
    public LazyStream<T> asStream() {
        return this.mapElements(Function.identity());
    }

    private static void initStringTable()
    {
        // Only the emptyStringIndex slot is filled; the other slots stay null.
        final String[] $table = new String[stringTableSize];
        $table[emptyStringIndex] = decodeString("");
        stringTable = $table;
    }

    // XORs each character with a key chosen by its position, then applies a second XOR pass
    private static String decodeString(String encoded)
    {
        final char[] chars = encoded.toCharArray();
        final char[] result = new char[chars.length];
        int index = loopStart;

        while (index < chars.length)
        {
            // slot picks this position's XOR mask. In Java % binds tighter than ^, so each mask
            // below is key % divisor, as in chars[i] ^ (keyA % keyADivisor). The char cast keeps
            // only the low 16 bits of the result.
            int slot = index % moduloBase;
            if (slot != caseZero) {
                if (slot != caseOne) {
                    if (slot != caseTwo) {
                        // This is the only mask that depends on the input, so the same character
                        // can decode differently in strings of different lengths.
                        result[index] = (char)(chars[index] ^ encoded.length() % keyDivisor);
                    } else {
                        result[index] = (char)(chars[index] ^ keyC % keyCDivisor);
                        if (!guardFlag) {
                            throw null;
                        }
                    }
                } else {
                    result[index] = (char)(chars[index] ^ keyB % keyBDivisor);
                    if (guardValue < 0) {
                        throw null;
                    }
                }
            } else {
                result[index] = (char)(chars[index] ^ keyA % keyADivisor);
                if (guardValue < 0) {
                    throw null;
                }
            }
            index++;
            if (!guardFlag) {
                throw null;
            }
        }

        String decoded = new String(result);
        int secondIndex = secondLoopStart;

        // Each step reads only its own index from the snapshot, so writing into result cannot
        // change a later read.
        while (secondIndex < result.length)
        {
            result[secondIndex] = (char)(decoded.charAt(secondIndex) ^ secondKey % secondKeyDivisor);
            secondIndex++;
            if (guardValue < 0) {
                throw null;
            }
        }

        decoded = new String(result);

        return decoded;
    }
}
