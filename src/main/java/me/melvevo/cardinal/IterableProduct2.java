/*
 * Combines two iterables by applying a two-argument function to each pairing of their elements and
 * returns the results as a LazyStream. product null-checks the function, using a message from a
 * static string table. It then flatMaps over the first iterable and, for each left element, builds
 * a new stream over the second whose elements become function(left, right). Class initialisation
 * assigns every decoding constant in the static block and fills the table last. Instances hold
 * only the two iterables and never change them.
 */
package me.melvevo.cardinal;

import java.util.Objects;
import java.util.function.BiFunction;

public class IterableProduct2<T, U> {

    /**
     * Neither source is null-checked. second is passed to LazyStream.from once for every element
     * of first, so it is iterated many times rather than once.
     */
    private final Iterable<T> first;
    private final Iterable<U> second;

    private static String[] stringTable;

    // Opaque guards: they never trip at runtime
    private static int guardValue = 357060418;
    private static boolean guardFlag = false;

    /**
     * These initialisers run before the static block, in textual order, so they are set by the
     * time initStringTable reads them.
     */
    private static final int nullMessageIndex = Integer.rotateRight(484531056, 1793179399) ^ 0xe039c2b6;
    private static final int stringTableSize = Integer.rotateRight(562966155, 462059313) ^ 0x174590c6;
    private static final int emptyStringIndex = Integer.reverse(-1755584138) ^ 0x6e97dae9;

    private static final int loopStart = Integer.rotateRight(-1516128493, -974691669) ^ 0xe274b436;
    private static final int moduloBase;
    private static final int caseZero;
    private static final int caseOne;
    private static final int caseTwo;
    private static final int keyA;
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
     * All keys, divisors and case values are assigned before initStringTable because decodeString
     * reads them, and any one read before its assignment would be 0.
     */
    static
    {
        moduloBase = 16777216 >>> 182 | 16777216 << ~182 + 1;
        caseZero = Integer.reverse(-1148492708) ^ 0x3a26d1dd;
        caseOne = (Integer.reverse(-1414379907) ^ 0xbe624dd4) & ~0;
        caseTwo = 0xaa5993b5 ^ Integer.reverse(-305554859);
        keyA = (0x66d1ec2f ^ Integer.rotateRight(-2117403269, -1184386814)) & ~0;
        keyADivisor = 9301 >>> 128 | 9301 << ~Integer.rotateRight(67108864, -152390893) + 1;
        keyB = (0xa56dbc67 ^ 0x901d83c8) & ~0;
        keyBDivisor = (1879048200 >>> Integer.rotateRight(14286848, -355706800) | 1879048200 << ~218 + 1) & ~0;
        keyC = Integer.reverse(924482254) ^ 0xdf9eafa4;
        keyCDivisor = 1988100096 >>> Integer.reverse(-385875968) | 1988100096 << ~151 + 1;
        keyDivisor = 2256 >>> 35 | 2256 << ~Integer.reverse(-1006632960) + 1;
        secondLoopStart = (Integer.reverse(-822063068) ^ 0x240a00f3) & ~0;
        secondKey = (Integer.reverse(1537494947) ^ 0x6932d292) & ~0;
        secondKeyDivisor = Integer.rotateRight(-857863514, 431229224) ^ Integer.reverse(-1517863479);
        initStringTable();
    }

    public IterableProduct2(final Iterable<T> first, final Iterable<U> second) {
        this.first = first;
        this.second = second;
    }

    /** Applies function to every pair, the first iterable outermost. */
    public <R> LazyStream<R> product(final BiFunction<? super T, ? super U, ? extends R> function) {
        // A null function throws NullPointerException at the call, before either iterable is
        // wrapped.
        Objects.requireNonNull(function, stringTable[nullMessageIndex]);
        // The inner lambda captures left, so every result pairs a right element with the left
        // element that produced its inner stream. For example, first with 2 elements and second
        // with 3 gives 2 inner streams of 3 results each, 6 in all.
        return LazyStream.from(this.first).flatMap(left -> LazyStream.from(this.second).map(right -> function.apply(left, right)));
    }

    private static void initStringTable()
    {
        // Allocates stringTableSize slots but decodes into only one. The array is published to
        // stringTable after it is filled.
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
            // index % moduloBase selects one of four masks. Because % binds tighter than ^, each
            // line below XORs with key % divisor, and the char cast truncates to 16 bits.
            int slot = index % moduloBase;
            if (slot != caseZero) {
                if (slot != caseOne) {
                    if (slot != caseTwo) {
                        // Here the mask comes from encoded.length(), so it varies with input
                        // length rather than position.
                        result[index] = (char)(chars[index] ^ encoded.length() % keyDivisor);
                    } else {
                        result[index] = (char)(chars[index] ^ keyC % keyCDivisor);
                        if (guardValue < 0) {
                            throw null;
                        }
                    }
                } else {
                    result[index] = (char)(chars[index] ^ keyB % keyBDivisor);
                    if (guardFlag) {
                        throw null;
                    }
                }
            } else {
                result[index] = (char)(chars[index] ^ keyA % keyADivisor);
                if (guardFlag) {
                    throw null;
                }
            }
            index++;
            if (guardValue < 0) {
                throw null;
            }
        }

        String decoded = new String(result);
        int secondIndex = secondLoopStart;

        // Applies one fixed mask, secondKey % secondKeyDivisor, to every position from
        // secondLoopStart onward. Earlier positions keep their first-pass values.
        while (secondIndex < result.length)
        {
            result[secondIndex] = (char)(decoded.charAt(secondIndex) ^ secondKey % secondKeyDivisor);
            secondIndex++;
            if (guardFlag) {
                throw null;
            }
        }

        decoded = new String(result);

        return decoded;
    }
}
