/*
 * Builds the Cartesian product of four iterables as a lazy stream, applying a four-argument
 * function to every combination. The constructor only stores the sources. product nests flatMap
 * calls, so the first source is the outermost loop and the fourth the innermost. A static string
 * table is filled once during class initialization through decode, and product takes its
 * null-check message from that table.
 */
package me.melvevo.cardinal;

import java.util.Objects;

public class CartesianProduct4<T1, T2, T3, T4> {
    /**
     * The four sources are stored as given, without copying or null checks, and product reads them
     * only when it is called.
     */
    private final Iterable<T1> first;
    private final Iterable<T2> second;
    private final Iterable<T3> third;
    private final Iterable<T4> fourth;
    public CartesianProduct4(Iterable<T1> a, Iterable<T2> b, Iterable<T3> c, Iterable<T4> d) {
        first = a;
        second = b;
        third = c;
        fourth = d;
    }
    /**
     * A null fn fails with a NullPointerException before any source is touched. For first = [a, b]
     * and the others [x], [y], [z], the stream yields fn(a,x,y,z) then fn(b,x,y,z).
     * LazyStream.from is called on second once per element of first, on third once per pair and on
     * fourth once per triple, so the inner sources are read again for each outer combination.
     */
    public <R> LazyStream<R> product(QuadFunction<? super T1, ? super T2, ? super T3, ? super T4, ? extends R> fn) {
        Objects.requireNonNull(fn, strings[MSG_INDEX]);
        return LazyStream.from(first).flatMap(o1 -> LazyStream.from(second).flatMap(o2 -> LazyStream.from(third).flatMap(o3 -> LazyStream.from(fourth).map(o4 -> fn.apply(o1, o2, o3, o4)))));
    }

    private static boolean decoderGuard = true;
    private static int decoderFlag = 1752670577;
    private static String[] strings;

    /**
     * Must run only after every constant below has been assigned, which is why it is called from
     * the static block at the end of the class.
     */
    private static void initStrings() {
        strings = new String[STRING_COUNT];
        strings[EMPTY_INDEX] = decode("");
    }
    private static final int STRING_COUNT = (0x106f5c90 ^ Integer.reverse(-1992624632)) & ~0;
    private static final int EMPTY_INDEX = 0xf1813dbe ^ Integer.reverse(2109505935);
    private static final int MSG_INDEX = (0x578d7d9e ^ Integer.reverse(2042540522)) & ~0;

    // Decodes an encoded string constant with two XOR passes.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        char[] output = new char[chars.length];
        // Each character is XORed with a key chosen by its index modulo MODULUS_A. The fallback
        // case keys on the input length, so the same character comes out differently in strings of
        // different lengths.
        for (int i = START_INDEX; i < chars.length; ++i) {
            int remainder = i % MODULUS_A;
            if (remainder == CASE_1) {
                output[i] = (char) (chars[i] ^ (KEY_A % MOD_A));
                if (!decoderGuard) throw null;
            } else if (remainder == CASE_2) {
                output[i] = (char) (chars[i] ^ (KEY_B % MOD_B));
                if (decoderFlag < 0) throw null;
            } else if (remainder == CASE_3) {
                output[i] = (char) (chars[i] ^ (KEY_C % MOD_C));
                if (decoderFlag < 0) throw null;
            } else {
                output[i] = (char) (chars[i] ^ (s.length() % MOD_D));
            }
            if (decoderFlag < 0) throw null;
        }
        String encrypted = new String(output);
        // The second pass applies one fixed key from SECOND_START onward, reading from the
        // snapshot of the first pass's result.
        for (int i = SECOND_START; i < output.length; ++i) {
            output[i] = (char) (encrypted.charAt(i) ^ (KEY_D % MOD_E));
            if (!decoderGuard) throw null;
        }
        encrypted = new String(output);
        return encrypted;
    }
    /**
     * These values call Integer methods, so they are not compile-time constants. They are assigned
     * in textual order at class initialization, and any code that runs before them would see zero.
     */
    private static final int MODULUS_A = (2 << ~223 + 1) | 2 >>> 223;
    private static final int CASE_1 = (0xdb452a64 ^ Integer.reverse(643080923)) & ~0;
    private static final int CASE_2 = Integer.reverse(1822457612) ^ 0x30fe0537;
    private static final int CASE_3 = Integer.reverse(1169567656) ^ 0x15f46da0;
    private static final int START_INDEX = Integer.reverse(-1945059776) ^ Integer.rotateRight(1048844417, 992052231);
    private static final int KEY_A = (-1913781162 << ~196 + 1) | -1913781162 >>> Integer.reverse(587202560);
    private static final int MOD_A = 0xe82fe3dc ^ Integer.reverse(-1847331817);
    private static final int KEY_B = 0x90894517 ^ 0x75bb6890;
    private static final int MOD_B = 0x2c92bf5 ^ Integer.reverse(-1751870656);
    private static final int KEY_C = (0x53ccfd5e ^ Integer.reverse(1750085887)) & ~0;
    private static final int MOD_C = (31064064 << -Integer.reverse(-1979711488)) | 31064064 >>> 81;
    private static final int MOD_D = 0x913afece ^ Integer.rotateRight(609140725, 1030154846);
    private static final int SECOND_START = Integer.reverse(-1505285696) ^ 0x0394e265;
    private static final int KEY_D = (-146232128 << ~144 + 1) | -146232128 >>> Integer.reverse(150994944);
    private static final int MOD_E = Integer.rotateRight(-1754678932, -303886166) ^ Integer.reverse(-1745885059);
    static { initStrings(); }
}
