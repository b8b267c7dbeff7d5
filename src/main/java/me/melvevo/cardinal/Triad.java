/*
 * Bundles three ChainableFutures so their results can be merged by one three-argument function.
 * combine flatMaps the first future into the second and maps the third. The combiner therefore
 * receives all three values inside the innermost lambda, and its result becomes the returned
 * future. The static block computes constants and then builds a small string table whose one entry
 * serves as the null-combiner message.
 */
package me.melvevo.cardinal;

import java.util.Objects;

public class Triad<T1, T2, T3> {
    /**
     * The three sources are final; combine reads them but never replaces them.
     */
    private final ChainableFuture<T1> source1;
    private final ChainableFuture<T2> source2;
    private final ChainableFuture<T3> source3;
    private static String[] strings;
    private static int guard;
    private static final int unwrapIndex;
    private static final int stringCount;
    private static final int zeroIndex;
    private static final int startIndex;
    private static final int cycleA;
    private static final int keyA;
    private static final int keyB;
    private static final int keyC;
    private static final int keyD;
    private static final int modD;
    private static final int keyE;
    private static final int modE;
    private static final int keyF;
    private static final int modF;
    private static final int modLength;
    private static final int decodeStart;
    private static final int keyG;
    private static final int modG;
static {
    guard = 10196024;
    unwrapIndex = Integer.reverse(-999527801) ^ Integer.rotateRight(-1996991091, 782109110);
    stringCount = (0x2bc61d67 ^ 0x2bc61d66) & ~0;
    zeroIndex = Integer.reverse(-437118444) ^ 0x28584fa7;
    startIndex = Integer.reverse(408663434) ^ 0x51adda18;
    cycleA = (Integer.reverse(1158683087) ^ 0xf39808a6) & ~0;
    keyA = (Integer.reverse(-1662504431) ^ 0x884c1739) & ~0;
    keyB = 268435456 >>> Integer.rotateRight(1879048192, -608988390) | 268435456 << ~28 + 1;
    keyC = 64 >>> Integer.reverse(-1577058304) | 64 << -69;
    keyD = Integer.rotateRight(-968941344, 1537944195) ^ 0xd64f4696;
    modD = (1409286289 >>> Integer.reverse(1560281088) | 1409286289 << ~186 + 1) & ~0;
    keyE = (0x8a358159 ^ 0x4e15590a) & ~0;
    modE = Integer.rotateRight(-2063196058, 510826897) ^ Integer.reverse(-117257208);
    keyF = -768921539 >>> Integer.rotateRight(113246208, 1509190261) | -768921539 << ~Integer.reverse(1811939328) + 1;
    modF = (0x5f7d593f ^ Integer.reverse(1268432634)) & ~0;
    modLength = 18048 >>> Integer.rotateRight(-1073741808, 1823736541) | 18048 << ~Integer.reverse(1627389952) + 1;
    decodeStart = Integer.rotateRight(1392962747, -623443539) ^ 0x65da9837;
    keyG = -1057535828 >>> Integer.rotateRight(-2147483644, 224730012) | -1057535828 << -72;
    modG = (175670299 >>> Integer.reverse(-1476395008) | 175670299 << ~21 + 1) & ~0;
    // Runs after every constant above is set, since decodeString reads them.
    Triad.initStrings();
}

    public Triad(ChainableFuture<T1> first, ChainableFuture<T2> second, ChainableFuture<T3> third) {
        this.source1 = first;
        this.source2 = second;
        this.source3 = third;
    }

    public <R> ChainableFuture<R> combine(Function3<? super T1, ? super T2, ? super T3, ? extends R> combiner) {
        // A null combiner fails here with NullPointerException, before any of the three futures is
        // touched.
        Objects.requireNonNull(combiner, strings[unwrapIndex]);
        // Nesting order matters: source2 is only reached inside source1's continuation and source3
        // inside source2's. Each lambda captures the earlier values, so combiner gets them in
        // first, second, third order.
        return this.source1.flatMap(first -> this.source2.flatMap(second -> this.source3.map(third -> combiner.apply(first, second, third))));
    }

    private static void initStrings() {
        // The table has stringCount slots; only zeroIndex is filled, and combine reads unwrapIndex
        // from it.
        String[] table = new String[stringCount];
        table[zeroIndex] = Triad.decodeString("");
        strings = table;
    }

    // XOR-decodes an encoded string constant.
    private static String decodeString(String string) {
        // First pass XORs each character with a key selected by index modulo cycleA: three
        // positions use fixed keys and the rest use the input length modulo modLength.
        char[] chars = string.toCharArray();
        char[] decoded = new char[chars.length];
        int index = startIndex;
        while (index < chars.length) {
            int slot = index % cycleA;
            if (slot == keyA) {
                decoded[index] = (char)(chars[index] ^ keyD % modD);
                if (guard < 0) {
                    throw null;
                }
            } else if (slot == keyB) {
                decoded[index] = (char)(chars[index] ^ keyE % modE);
                if (guard < 0) {
                    throw null;
                }
            } else if (slot == keyC) {
                decoded[index] = (char)(chars[index] ^ keyF % modF);
                if (guard < 0) {
                    throw null;
                }
            } else {
                // Because this key comes from the string length, the same character is transformed
                // differently in strings of different lengths.
                decoded[index] = (char)(chars[index] ^ string.length() % modLength);
            }
            ++index;
            if (guard < 0) {
                throw null;
            }
        }
        string = new String(decoded);
        // Second pass starts at decodeStart and reads the first-pass string while overwriting
        // decoded with a further fixed XOR key.
        index = decodeStart;
        while (index < decoded.length) {
            decoded[index] = (char)(string.charAt(index) ^ keyG % modG);
            ++index;
            if (guard < 0) {
                throw null;
            }
        }
        string = new String(decoded);
        return string;
    }
}
