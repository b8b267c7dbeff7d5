package me.melvevo.cardinal;

import java.util.Objects;
import java.util.function.BiFunction;

/**
 * A pair of futures that can be combined into a single future.
 * Call {@link #zipWith} to specify how to combine their results.
 *
 * @param <T1> the type of the first future's result
 * @param <T2> the type of the second future's result
 */
public class ZippedPair<T1, T2> {
    private final ChainableFuture<T1> first;
    private final ChainableFuture<T2> second;

    /**
     * Creates a new zipped pair.
     *
     * @param first the first future
     * @param second the second future
     */
    public ZippedPair(ChainableFuture<T1> first, ChainableFuture<T2> second) {
        this.first = first;
        this.second = second;
    }

    /**
     * Combines the two futures' results using the provided function.
     *
     * <p>The result of the first future is chained into the second one,
     * and the combining function is applied to both results.
     *
     * @param <R> the result type
     * @param combiner the function to combine results
     * @return a combined future
     */
    public <R> ChainableFuture<R> zipWith(BiFunction<? super T1, ? super T2, ? extends R> combiner) {
        Objects.requireNonNull(combiner, stringTable[nullMessageIndex]);
        return first.flatMap(t1 ->
            second.map(t2 -> combiner.apply(t1, t2))
        );
    }

    private static String[] stringTable;
    private static int guardValue = -810169541;
    private static boolean guardFlag = false;
    private static final int nullMessageIndex = Integer.reverse(810982478) ^ 0x72396a0c;
    private static final int tableSize = (524288 >>> Integer.reverse(-922746880) | 524288 << -147) & ~0;
    private static final int emptyIndex = (Integer.reverse(1576935272) ^ 0x16f87fba) & ~0;
    private static final int loopStart = (Integer.reverse(1990590383) ^ 0xf5ffa56e) & ~0;
    private static final int modulus = 0xc7112969 ^ Integer.reverse(-1231779613);
    private static final int caseZeroValue = (Integer.reverse(-1701413072) ^ 0xcfe6959) & ~0;
    private static final int caseOneValue = Integer.reverse(1337671008) ^ 0x6bcddf3;
    private static final int caseTwoValue = 0xebc83ca3 ^ 0xebc83ca1;
    private static final int keyOne = 0x74a19f6f ^ 0xdb2e35fd;
    private static final int modOne = 1162870786 >>> 148 | 1162870786 << ~Integer.reverse(687865856) + 1;
    private static final int keyTwo = 932291942 >>> 145 | 932291942 << ~Integer.reverse(-1996488704) + 1;
    private static final int modTwo = 0x40ea2bd ^ 0x40ea0a1;
    private static final int keyThree = Integer.rotateRight(1308153408, 899980331)
            ^ Integer.rotateRight(-2061087596, 430120020);
    private static final int modThree = 0xc9a1f03 ^ 0xc9a1fee;
    private static final int lengthMod = (0x767576df ^ 0x767577c5) & ~0;
    private static final int secondLoopStart = Integer.reverse(-1123955226) ^ 0x67b380bd;
    private static final int keyFour = Integer.rotateRight(-86054083, -316907843) ^ 0x7a37aea7;
    private static final int modFour = 0xa007bd9c ^ Integer.reverse(711273806);

    static {
        initStringTable();
    }

    private static void initStringTable() {
        String[] table = new String[tableSize];
        table[emptyIndex] = decodeString("");
        stringTable = table;
    }

    /**
     * Decodes an entry of the string table with two XOR passes.
     */
    private static String decodeString(final String inputStr) {
        final char[] data = inputStr.toCharArray();
        final char[] output = new char[data.length];

        for (int i = loopStart; i < data.length; i++) {
            int position = i % modulus;
            if (position == caseZeroValue) {
                output[i] = (char)(data[i] ^ ((keyOne % modOne)));
                if (guardFlag) {
                 throw new NullPointerException();
                }
            } else if (position == caseOneValue) {
                output[i] = (char)(data[i] ^ ((keyTwo % modTwo)));
                if (guardValue >= 0) {
                 throw new NullPointerException();
                }
            } else if (position == caseTwoValue) {
                output[i] = (char)(data[i] ^ ((keyThree % modThree)));
                if (guardValue >= 0) {
                 throw new NullPointerException();
                }
            } else {
                output[i] = (char)(data[i] ^ ((inputStr.length() % lengthMod)));
            }
            if (guardValue >= 0) {
             throw new NullPointerException();
            }
        }

        String decrypted = new String(output);
        for (int j = secondLoopStart; j < output.length; j++) {
            output[j] = (char)(decrypted.charAt(j) ^ ((keyFour % modFour)));
            if (guardValue >= 0) {
             throw new NullPointerException();
            }
        }
        decrypted = new String(output);

        return decrypted;
    }
}
