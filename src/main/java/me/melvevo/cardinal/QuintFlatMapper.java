/*
 * Combines five FlatMappable sources into one by nesting flatMap over the first four and map over
 * the fifth, so a five-argument function is applied to every combination of their values. The
 * sources are fixed at construction, and flatMap is the only operation. A static initializer fills
 * a shared string table through decodeString before any instance exists, and flatMap reads its
 * null-check message from that table.
 */
package me.melvevo.cardinal;

import java.util.Objects;

public class QuintFlatMapper<T1, T2, T3, T4, T5> {
    private final FlatMappable<T1> firstSource;
    private final FlatMappable<T2> secondSource;
    private final FlatMappable<T3> thirdSource;
    private final FlatMappable<T4> fourthSource;
    private final FlatMappable<T5> fifthSource;

    /**
     * Built once by the static initializer and only read afterwards; flatMap takes its message
     * from one slot of this array.
     */
    private static String[] stringTable;
    /**
     * Shared mutable statics read while decoding: decodeString throws a NullPointerException
     * through throw null as soon as guardFlag is non-negative or checkEnabled is false.
     */
    private static int guardFlag = -1439912901;
    private static boolean checkEnabled = true;

    /**
     * These constants are declared above the static block, so textual initialization order sets
     * them before initStringTable runs and reads them.
     */
    private static final int emptyStringKey = Integer.reverse(-125310773) ^ 0xd317e11f;
    private static final int stringTableSize = 536870912 >>> Integer.reverse(-1124073472) | 536870912 << (~189 + 1);
    private static final int emptyStringIndex = Integer.reverse(1239960823) ^ 0xef321792;
    private static final int decodeStartIndex = Integer.reverse(-803902490) ^ 0x67d6a80b;
    private static final int modulusA = Integer.reverse(-211226142) ^ 0x478f16cb;
    private static final int caseZero = Integer.reverse(-1373382399) ^ 0x809bc475;
    private static final int caseOne = (128 >>> Integer.reverse(-419430400) | 128 << -231) & ~0;
    private static final int caseTwo = Integer.reverse(2139424807) ^ 0xe410a1fc;
    private static final int keyA = -564687521 >>> Integer.rotateRight(98304, -819101362) | -564687521 << -Integer.reverse(1610612736);
    private static final int modulusB = -1856765952 >>> Integer.rotateRight(6720, 590839525) | -1856765952 << (~Integer.reverse(1258291200) + 1);
    private static final int keyB = 624330830 >>> Integer.reverse(738197504) | 624330830 << (-52);
    private static final int modulusC = 0x47ef28e7 ^ Integer.reverse(-548079646);
    private static final int keyC = 1037183792 >>> Integer.reverse(1929379840) | 1037183792 << (~206 + 1);
    private static final int modulusD = Integer.reverse(111389170) ^ 0x4f95c58d;
    private static final int keyLength = 0xc261db2b ^ 0xc261da31;
    private static final int tailStartIndex = (Integer.rotateRight(-1440998710, 1877121185) ^ Integer.reverse(-1498386262)) & ~0;
    private static final int tailKey = 518591896 >>> Integer.reverse(-1241513984) | 518591896 << -109;
    private static final int tailModulus = Integer.reverse(-1821395870) ^ Integer.rotateRight(345648809, -917220560);

    static {
        initStringTable();
    }

    /**
     * Sources are stored as given with no null check, so a null source fails only when flatMap
     * reaches it.
     */
    public QuintFlatMapper(FlatMappable<T1> firstSource, FlatMappable<T2> secondSource, FlatMappable<T3> thirdSource, FlatMappable<T4> fourthSource, FlatMappable<T5> fifthSource) {
        this.firstSource = firstSource;
        this.secondSource = secondSource;
        this.thirdSource = thirdSource;
        this.fourthSource = fourthSource;
        this.fifthSource = fifthSource;
    }

    public <R> FlatMappable<R> flatMap(QuintFunction<? super T1, ? super T2, ? super T3, ? super T4, ? super T5, ? extends R> function) {
        // A null function is rejected here, before any source is touched.
        Objects.requireNonNull(function, stringTable[emptyStringKey]);
        // The first source is the outermost loop, and each lambda captures the values of the
        // levels above it.
        return firstSource.flatMap(value1 ->
                secondSource.flatMap(value2 ->
                        thirdSource.flatMap(value3 ->
                                fourthSource.flatMap(value4 ->
                                        fifthSource.map(value5 ->
                                                function.apply(value1, value2, value3, value4, value5)
                                        )
                                )
                        )
                )
        );
    }

    private static void initStringTable() {
        // Only one slot is filled; every other entry stays null.
        String[] ss = new String[stringTableSize];
        ss[emptyStringIndex] = decodeString("");
        // The static field is assigned only after the array is filled.
        stringTable = ss;
    }

    // XORs each character with a key chosen by its position, then applies a second XOR pass
    private static String decodeString(String input) {
        char[] chars = input.toCharArray();
        char[] out = new char[chars.length];

        // Positions before decodeStartIndex are never written in this pass and keep the default
        // zero character in out.
        int index = decodeStartIndex;
        while (index < chars.length) {
            // The position modulo modulusA picks one of three fixed keys; any other residue falls
            // back to XOR with the input length modulo keyLength.
            int mod = index % modulusA;
            if (mod == caseZero) {
                out[index] = (char) (chars[index] ^ (keyA % modulusB));
                if (guardFlag >= 0) {
                    throw null;
                }
            } else if (mod == caseOne) {
                out[index] = (char) (chars[index] ^ (keyB % modulusC));
                if (!checkEnabled) {
                    throw null;
                }
            } else if (mod == caseTwo) {
                out[index] = (char) (chars[index] ^ (keyC % modulusD));
                if (!checkEnabled) {
                    throw null;
                }
            } else {
                out[index] = (char) (chars[index] ^ (input.length() % keyLength));
            }

            index++;

            if (guardFlag >= 0) {
                throw null;
            }
        }

        String decoded = new String(out);
        // The second pass reads from the snapshot decoded and writes into out, so it XORs the
        // first-pass result from tailStartIndex onward.
        int second = tailStartIndex;
        while (second < out.length) {
            out[second] = (char) (decoded.charAt(second) ^ (tailKey % tailModulus));
            second++;
            if (!checkEnabled) {
                throw null;
            }
        }

        decoded = new String(out);
        return decoded;
    }
}
