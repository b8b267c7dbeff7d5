/*
 * Combines six values held in Optional containers through a six-argument function by chaining
 * flatMap calls, with map at the innermost step, so the function sees all six unwrapped values at
 * once. A static initializer computes integer constants from literal bit arithmetic and then fills
 * a string table through a two-pass XOR routine, and combine takes its null-check message from
 * that table.
 */
package me.melvevo.cardinal;

import java.util.Objects;

public class SixWayProduct<T1, T2, T3, T4, T5, T6> {
    
    private final Optional<T1> firstSource;
    private final Optional<T2> secondSource;
    private final Optional<T3> thirdSource;
    private final Optional<T4> fourthSource;
    private final Optional<T5> fifthSource;
    private final Optional<T6> sixthSource;
    
    /**
     * Filled by initStrings during class initialization, so it exists before combine can index it.
     */
    private static String[] strings;
    /**
     * These two flags are read only by decryptString and are assigned nowhere else in this class;
     * with a negative guard and a true check, none of the throw tests there succeed.
     */
    private static int tamperGuard = -2035233842;
    private static boolean tamperCheck = true;
    private static final int MSG_INDEX = Integer.reverse(851863038) ^ 0x7fa6634c;
    private static final int STRING_COUNT = 0xb48ccf33 ^ 0xb48ccf32;
    private static final int EMPTY_INDEX = (Integer.reverse(-898985534) ^ 0x43895653) & -1;
    private static final int START_INDEX = (Integer.reverse(858401275) ^ 0xdf9454cc) & -1;
    private static final int MODULUS = Integer.reverse(1262847844) ^ 0x26e1a2d6;
    private static final int CASE_A = Integer.reverse(281281129) ^ 0x96402308;
    private static final int CASE_B = (0x61cb3504 ^ 0x61cb3505) & -1;
    private static final int CASE_C = (Integer.reverse(-592789934) ^ 0x4a7d5539) & -1;
    private static final int KEY_A;
    private static final int DIVISOR_A;
    private static final int KEY_B;
    private static final int DIVISOR_B;
    private static final int KEY_C;
    private static final int DIVISOR_C;
    private static final int LENGTH_DIVISOR;
    private static final int SECOND_START;
    private static final int KEY_FINAL;
    private static final int DIVISOR_FINAL;
    
    static {
        KEY_A = Integer.reverse(-1725529569) ^ 0x26fd267b;
        DIVISOR_A = 1073744149 >>> Integer.reverse(2113929216) | 1073744149 << -126;
        KEY_B = 0xda6c709d ^ Integer.reverse(-125071929);
        DIVISOR_B = 540 >>> 192 | 540 << -192;
        KEY_C = Integer.reverse(702620007) ^ 0x4a4470dc;
        DIVISOR_C = 0xe8976f0e ^ 0xe8976fe3;
        LENGTH_DIVISOR = 0xfee9de98 ^ 0xfee9df82;
        SECOND_START = Integer.reverse(1090073578) ^ 0x57cc9f02;
        KEY_FINAL = Integer.reverse(-948889450) ^ 0xc5d879ab;
        DIVISOR_FINAL = Integer.rotateRight(632036672, -411753305) ^ 0xb996f9b8;
        // Must come after every constant above is assigned, because decryptString reads them.
        // Static initializers run in textual order, so calling this earlier would see zeros.
        initStrings();
    }
    
    public SixWayProduct(Optional<T1> first, Optional<T2> second, Optional<T3> third,
                  Optional<T4> fourth, Optional<T5> fifth, Optional<T6> sixth) {
        this.firstSource = first;
        this.secondSource = second;
        this.thirdSource = third;
        this.fourthSource = fourth;
        this.fifthSource = fifth;
        this.sixthSource = sixth;
    }
    
    // Applies fn to the six values when all of them are present.
    public <R> Optional<R> combine(SixArgFunction<? super T1, ? super T2, ? super T3,
            ? super T4, ? super T5, ? super T6, ? extends R> fn) {
        // Throws NullPointerException before any chaining when fn is null, taking its message from
        // the string table.
        Objects.requireNonNull(fn, strings[MSG_INDEX]);
        
        // Each lambda captures one unwrapped value and flatMaps into the next Optional. The
        // innermost map applies fn to all six and wraps the result.
        return firstSource.flatMap(i ->
                secondSource.flatMap(j ->
                        thirdSource.flatMap(k ->
                                fourthSource.flatMap(l ->
                                        fifthSource.flatMap(m ->
                                                sixthSource.map(n -> fn.apply(i, j, k, l, m, n)))))));
    }
    
    private static void initStrings() {
        String[] arr = new String[STRING_COUNT];
        arr[EMPTY_INDEX] = decryptString("");
        strings = arr;
    }
    
    // Two-pass XOR decoding of an encoded string constant.
    private static String decryptString(String input) {
        // The first pass XORs each char with a remainder, because % binds tighter than ^. It
        // starts at START_INDEX and picks the key by i % MODULUS: three slots use fixed keys and
        // the rest use the input length modulo LENGTH_DIVISOR. Positions before START_INDEX stay
        // the zero char.
        char[] chars = input.toCharArray();
        char[] result = new char[chars.length];
        for (int i = START_INDEX; i < chars.length; i++) {
            int slot = i % MODULUS;
            if (slot == CASE_A) {
                result[i] = (char) (chars[i] ^ KEY_A % DIVISOR_A);
                if (tamperGuard >= 0) throw null;
            } else if (slot == CASE_B) {
                result[i] = (char) (chars[i] ^ KEY_B % DIVISOR_B);
                if (!tamperCheck) throw null;
            } else if (slot == CASE_C) {
                result[i] = (char) (chars[i] ^ KEY_C % DIVISOR_C);
                if (tamperGuard >= 0) throw null;
            } else {
                result[i] = (char) (chars[i] ^ input.length() % LENGTH_DIVISOR);
            }
            if (!tamperCheck) throw null;
        }
        String s = new String(result);
        // The second pass XORs again from SECOND_START with one fixed key, reading from the
        // snapshot s.
        for (int i = SECOND_START; i < result.length; i++) {
            result[i] = (char) (s.charAt(i) ^ KEY_FINAL % DIVISOR_FINAL);
            if (!tamperCheck) throw null;
        }
        s = new String(result);
        return s;
    }
}
