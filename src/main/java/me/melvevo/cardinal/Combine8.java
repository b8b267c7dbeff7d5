/*
 * Holds eight ChainableFuture values and merges their results through one eight-argument function.
 * combine nests seven flatMap calls and one final map, so that each future is unwrapped in order
 * before the combiner runs once with all eight values. When the class loads, a static initializer
 * builds the shared strings table, and combine takes the message for its combiner null check from
 * that table. decryptString produces the table entries by XORing characters with keys chosen by
 * position, in two passes.
 */
package me.melvevo.cardinal;

import java.util.Objects;

public class Combine8<T1, T2, T3, T4, T5, T6, T7, T8> {
    private static String[] strings;
    /**
     * The two guards are read only in decryptString. Their initial values, a positive int and
     * true, leave every throw null branch there untaken.
     */
    private static int guardValue = 397197273;
    private static boolean guardFlag = true;
    /**
     * These constants are fixed at class load. The table size, the index and the decoding keys all
     * come from them, so changing one without the others breaks both decoding and lookup.
     */
    private static final int messageIndex = (Integer.reverse(-1378838587) ^ 0xA3E90BB5) & ~0;
    private static final int arraySize = (8192 >>> 173) | (8192 << ~Integer.reverse(-1258291200) + 1);
    private static final int emptyIndex = (Integer.reverse(2140963457) ^ 0x814139FE) & ~0;
    private static final int decryptStart = Integer.reverse(-555567541) ^ 0xD26D477B;
    private static final int decryptModulus = (Integer.reverse(-949149561) ^ 0xE104B6E7) & ~0;
    private static final int caseZero = Integer.reverse(218869530) ^ 0x58F5D0B0;
    private static final int modeA = (0x4C4F6D18 ^ 0x4C4F6D19) & ~0;
    private static final int modeB = (256 >>> Integer.rotateRight(-2147483597, 671240927)) | (256 << ~Integer.rotateRight(206, -998807135) + 1);
    private static final int modeC = 0xEFA4391A ^ 0xB02510B3;
    private static final int modeD = 76193792 >>> Integer.reverse(-1241513984) | (76193792 << ~109 + 1);
    private static final int keyE = 898488990 >>> 23 | (898488990 << ~Integer.rotateRight(1472, 1390830502) + 1);
    private static final int moduloE = 1105920 >>> Integer.reverse(-771751936) | (1105920 << -75);
    private static final int keyF = Integer.reverse(-1572487879) ^ 0x307D550D;
    private static final int moduloF = 485376 >>> 171 | (485376 << ~171 + 1);
    private static final int moduloDefault = 0x9202A7F3 ^ 0x9202A6E9;
private static final int decryptSecondStart = Integer.reverse(-879704612) ^ 0x3BA309D3;
private static final int keySecond = Integer.reverse(-1667214628) ^ 0x978AF271;
private static final int moduloSecond = 0x4BE0491F ^ 0x50557574;

static {
        initStrings();
    }
    private final ChainableFuture<T1> value1;
    private final ChainableFuture<T2> value2;
    private final ChainableFuture<T3> value3;
    private final ChainableFuture<T4> value4;
    private final ChainableFuture<T5> value5;
    private final ChainableFuture<T6> value6;
    private final ChainableFuture<T7> value7;
    private final ChainableFuture<T8> value8;

    /**
     * Keeps the eight futures as given and does no work, so evaluation happens only through
     * combine.
     */
    public Combine8(ChainableFuture<T1> value1, ChainableFuture<T2> value2, ChainableFuture<T3> value3, ChainableFuture<T4> value4, ChainableFuture<T5> value5, ChainableFuture<T6> value6, ChainableFuture<T7> value7, ChainableFuture<T8> value8) {
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
        this.value4 = value4;
        this.value5 = value5;
        this.value6 = value6;
        this.value7 = value7;
        this.value8 = value8;
    }

    /**
     * Because the lambdas are nested, the combiner is reached only after every one of value1
     * through value8 has produced a value. The last future is mapped rather than flatMapped
     * because Function8 returns a plain R.
     */
    public <R> ChainableFuture<R> combine(Function8<? super T1, ? super T2, ? super T3, ? super T4, ? super T5, ? super T6, ? super T7, ? super T8, ? extends R> combiner) {
        // Rejects a null combiner before any future is touched, instead of failing inside the
        // chain.
        Objects.requireNonNull(combiner, strings[messageIndex]);
        return value1.flatMap(v1 -> value2.flatMap(v2 -> value3.flatMap(v3 -> value4.flatMap(v4 -> value5.flatMap(v5 -> value6.flatMap(v6 -> value7.flatMap(v7 -> value8.map(v8 -> combiner.apply(v1, v2, v3, v4, v5, v6, v7, v8)))))))));
    }

    /**
     * Assigns strings only after the local array holds its entry, so combine never reads a partly
     * built table.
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
        // In the first pass, the key for position i depends on i % decryptModulus. Three residues
        // use constant keys derived from the mode and key fields, and every other residue uses the
        // encoded length modulo moduloDefault. Positions below decryptStart remain zero.
        for (int i = decryptStart; i < encodedChars.length; i++) {
            char decryptedChar;
            int mod = i % decryptModulus;
            if (mod == caseZero) {
                decryptedChar = (char) (encodedChars[i] ^ (modeC % modeD));
                // guardValue is not changed after its initializer here, so this check passes. A
                // failure would throw NullPointerException out of the static initializer.
                if (guardValue < 0) throw null;
            } else if (mod == modeA) {
                decryptedChar = (char) (encodedChars[i] ^ (keyE % moduloE));
                if (guardValue < 0) throw null;
            } else if (mod == modeB) {
                decryptedChar = (char) (encodedChars[i] ^ (keyF % moduloF));
                if (guardValue < 0) throw null;
            } else {
                decryptedChar = (char) (encodedChars[i] ^ (encoded.length() % moduloDefault));
            }
            chars[i] = decryptedChar;
            if (!guardFlag) throw null;
        }

        String current = new String(chars);
        // In the second pass, every character from decryptSecondStart onward is XORed with the
        // single key keySecond % moduloSecond, read from the snapshot string taken after the first
        // pass.
        for (int i = decryptSecondStart; i < chars.length; i++) {
            chars[i] = (char) (current.charAt(i) ^ (keySecond % moduloSecond));
            if (!guardFlag) throw null;
        }
        current = new String(chars);

        return current;
    }
}
