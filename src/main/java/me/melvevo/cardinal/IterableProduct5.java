/*
 * Builds a lazy Cartesian product of five iterables and passes each five-element combination
 * through a caller-supplied function. `product` nests `flatMap` calls so the fifth source varies
 * fastest and the first slowest. Every inner source is opened again through `LazyStream.from` for
 * each element of the source outside it. A static initializer fills a string table once when the
 * class loads, and `product` takes its null-check message from that table by index.
 */
package me.melvevo.cardinal;

import java.util.Objects;

public class IterableProduct5<T1, T2, T3, T4, T5> {

    private final Iterable<T1> firstSource;
    private final Iterable<T2> secondSource;
    private final Iterable<T3> thirdSource;
    private final Iterable<T4> fourthSource;
    private final Iterable<T5> fifthSource;

    public IterableProduct5(
        Iterable<T1> firstSource,
        Iterable<T2> secondSource,
        Iterable<T3> thirdSource,
        Iterable<T4> fourthSource,
        Iterable<T5> fifthSource
    ) {
        this.firstSource = firstSource;
        this.secondSource = secondSource;
        this.thirdSource = thirdSource;
        this.fourthSource = fourthSource;
        this.fifthSource = fifthSource;
    }

    /** Tuples five elems of iterables in all combinations of elems. */
    public <R> LazyStream<R> product(QuintFunction<? super T1, ? super T2, ? super T3, ? super T4, ? super T5, ? extends R> mapper) {
        // The mapper is checked before any stream is built; the message is read from
        // `decryptedStrings`, which the static initializer has filled before any instance method
        // can run.
        Objects.requireNonNull(mapper, decryptedStrings[nullMessageIndex]);
        // With source sizes 2, 1, 1, 1 and 3, nesting gives 2*1*1*1*3 = 6 results; if any source
        // is empty, no results are produced.
        return LazyStream.from(firstSource).flatMap(v1 ->
            LazyStream.from(secondSource).flatMap(v2 ->
                LazyStream.from(thirdSource).flatMap(v3 ->
                    LazyStream.from(fourthSource).flatMap(v4 ->
                        LazyStream.from(fifthSource).map(v5 ->
                            mapper.apply(v1, v2, v3, v4, v5)
                        )
                    )
                )
            )
        );
    }

    /*
     *
     *
     *  Decryption utilities
     *
     *
     * */

    private static String[] decryptedStrings;
    /**
     * The second pass of `decryptString` throws `null` whenever this is non-negative; it starts
     * negative and nothing here changes it.
     */
    private static int throwGuard = -167228050;
    /**
     * The first pass of `decryptString` throws `null` at several points when this is true.
     */
    private static boolean abortOnTamper = false;

    /**
     * Index into `decryptedStrings` of the message that `product` uses.
     */
    private static final int nullMessageIndex = Integer.reverse(109588122) ^ 0x59741160;

    /**
     * Length of the table that `initDecryptedStrings` allocates; only the slot at `zeroIndex` is
     * filled.
     */
    private static final int stringTableSize = 0x9f7c9422 ^ 0x9f7c9423;
    private static final int zeroIndex = Integer.reverse(-1372799751) ^ 0x9f3d3475;

    /**
     * These values set where each pass of `decryptString` starts and which XOR key each character
     * gets, chosen by its position modulo `modulus`.
     */
    private static final int startIndex = Integer.reverse(-232507485) ^ 0xc5ec244f;
    private static final int modulus = 4 >>> Integer.reverse(16777216) | 4 << -128;
    private static final int caseOneKey = Integer.reverse(1083986329) ^ 0x998a3902;
    private static final int caseTwoKey = Integer.rotateRight(1246160485, -891103125) ^ Integer.reverse(-1156410061);
    private static final int caseThreeKey = Integer.rotateRight(-1621335091, 558566109) ^ Integer.reverse(1987626847);
    private static final int caseOneMask = 1316459851 >>> 113 | 1316459851 << -Integer.reverse(-1912602624);
    private static final int caseOneModulus = 1162870786 >>> Integer.reverse(671088640) | 1162870786 << -20;
    private static final int caseTwoMask = 0x20c6648e ^ 0x7a8558bb;
    private static final int caseTwoModulus = 0xca925d54 ^ Integer.reverse(318392659);
    private static final int caseThreeMask = 0x3e7336e6 ^ Integer.reverse(1971572041);
    private static final int caseThreeModulus = Integer.reverse(2070029275) ^ 0xdbc44633;
    private static final int lengthModulus = Integer.reverse(1731488050) ^ 0x4c962dfc;
    private static final int loopStartIndex = Integer.reverse(2141289942) ^ 0x6bbe85fe;

    private static final int secondPassMask = Integer.reverse(1252528377) ^ 0x33c8e21a;
    private static final int secondPassModulus = Integer.reverse(1644102210) ^ 0x1803c3b3;

    static {
        // Static initializers run in textual order, so this block must stay below the constants it
        // reads, or they would still be zero.
        initDecryptedStrings();
    }

    private static void initDecryptedStrings() {
        String[] table = new String[stringTableSize];
        table[zeroIndex] = decryptString("");
        // The table is published only after its slot is filled.
        decryptedStrings = table;
    }

    /**
     * Runs two XOR passes over the characters; the output has the same length as the input.
     */
    private static String decryptString(String encrypted) {
        char[] chars = encrypted.toCharArray();
        char[] result = new char[chars.length];

        for (int i = startIndex; i < chars.length; i++) {
            int position = i % modulus;
            if (position == caseOneKey) {
                // `%` binds tighter than `^`, so the mask is reduced by its modulus first and the
                // result is XORed with the character.
                result[i] = (char) (chars[i] ^ caseOneMask % caseOneModulus);
                if (abortOnTamper) throw null;
            } else if (position == caseTwoKey) {
                result[i] = (char) (chars[i] ^ caseTwoMask % caseTwoModulus);
                if (abortOnTamper) throw null;
            } else if (position == caseThreeKey) {
                result[i] = (char) (chars[i] ^ caseThreeMask % caseThreeModulus);
                if (abortOnTamper) throw null;
            } else {
                // Positions that match none of the three keys get a key derived from the input's
                // length, so the same character maps differently in strings of different lengths.
                result[i] = (char) (chars[i] ^ encrypted.length() % lengthModulus);
            }
            if (abortOnTamper) throw null;
        }

        String temp = new String(result);
        // The second pass reads from the snapshot `temp` and XORs each character with one fixed
        // key.
        for (int j = loopStartIndex; j < result.length; j++) {
            result[j] = (char) (temp.charAt(j) ^ secondPassMask % secondPassModulus);
            if (throwGuard >= 0) throw null;
        }

        return new String(result);
    }
}
