/*
 * Builds every combination of one element from each of seven Iterable sources and maps it through
 * a seven-argument function, returning the results as a LazyStream. The sources are stored as
 * given, and each nested step wraps its source anew with LazyStream.from. A static initializer
 * computes integer constants from literal bit arithmetic and then fills a string table through a
 * two-pass XOR routine, and combine takes its null-check message from that table.
 */
package me.melvevo.cardinal;

import java.util.Objects;

public class SevenWayProduct<T1, T2, T3, T4, T5, T6, T7> {
    
    private final Iterable<T1> firstSource;
    private final Iterable<T2> secondSource;
    private final Iterable<T3> thirdSource;
    private final Iterable<T4> fourthSource;
    private final Iterable<T5> fifthSource;
    private final Iterable<T6> sixthSource;
    private final Iterable<T7> seventhSource;
    
    /**
     * Built by initStrings during class initialization, so it exists before any constructor or
     * combine call runs.
     */
    private static String[] strings;
    /**
     * These two flags are read only by decryptString and are assigned nowhere else in this class;
     * with these starting values (a negative guard and a false check), none of the throw tests
     * there succeed.
     */
    private static int tamperGuard = -685663911;
    private static boolean tamperCheck = false;
    private static final int MSG_INDEX = (Integer.reverse(1974585338) ^ Integer.rotateRight(-1244922767, -192709515)) & -1;
    private static final int STRING_COUNT = 0x5d4740d9 ^ Integer.reverse(453173946);
    private static final int EMPTY_INDEX = Integer.reverse(1424195812) ^ 0x2701c72a;
    private static final int START_INDEX = Integer.reverse(722000693) ^ 0xacdb10d4;
    private static final int MODULUS = 0x763bc20a ^ Integer.reverse(1883495534);
    private static final int CASE_A = Integer.reverse(-1754366563) ^ 0xb9be76e9;
    private static final int CASE_B = 0xc8483776 ^ Integer.reverse(-286518765);
    private static final int CASE_C;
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
        CASE_C = 0xe94affef ^ 0xe94affed;
        KEY_A = 1322120893 >>> Integer.reverse(-16777216) | 1322120893 << ~255 + 1;
        DIVISOR_A = 1409286289 >>> Integer.rotateRight(47185920, -1256684525) | 1409286289 << ~Integer.reverse(1509949440) + 1;
        KEY_B = -258972947 >>> Integer.reverse(1862270976) | -258972947 << -246;
        DIVISOR_B = Integer.reverse(380545744) ^ 0xb557774;
        KEY_C = Integer.reverse(1521368359) ^ 0x487c8212;
        DIVISOR_C = (0xc134c128 ^ 0xc134c1c5) & -1;
        LENGTH_DIVISOR = 0x22996ea5 ^ 0x22996fbf;
        SECOND_START = (Integer.reverse(42289894) ^ 0x6752a140) & -1;
        KEY_FINAL = Integer.reverse(-587897353) ^ 0x43665873;
        DIVISOR_FINAL = Integer.reverse(-546673524) ^ 0x70bde139;
        // Must come after every constant above is assigned, because decryptString reads them.
        // Static initializers run in textual order, and these values are not compile-time
        // constants, so calling this earlier would see zeros.
        initStrings();
    }
    
    public SevenWayProduct(Iterable<T1> first, Iterable<T2> second, Iterable<T3> third, Iterable<T4> fourth,
                    Iterable<T5> fifth, Iterable<T6> sixth, Iterable<T7> seventh) {
        this.firstSource = first;
        this.secondSource = second;
        this.thirdSource = third;
        this.fourthSource = fourth;
        this.fifthSource = fifth;
        this.sixthSource = sixth;
        this.seventhSource = seventh;
    }
    
    // Applies fn to every combination of elements drawn from the seven sources.
    public <R> LazyStream<R> combine(SevenArgFunction<? super T1, ? super T2, ? super T3,
                                      ? super T4, ? super T5, ? super T6, ? super T7, ? extends R> fn) {
        // Throws NullPointerException before any stream is built when fn is null, taking its
        // message from the string table.
        Objects.requireNonNull(fn, strings[MSG_INDEX]);
        
        // Each lambda captures the element chosen so far and opens the next source, and the
        // innermost map receives all seven. With source sizes 2, 1, 1, 1, 1, 1 and 3, fn runs for
        // 2 × 3 = 6 combinations.
        return LazyStream.from(firstSource)
                .flatMap(i -> LazyStream.from(secondSource)
                        .flatMap(j -> LazyStream.from(thirdSource)
                                .flatMap(k -> LazyStream.from(fourthSource)
                                        .flatMap(l -> LazyStream.from(fifthSource)
                                                .flatMap(m -> LazyStream.from(sixthSource)
                                                        .flatMap(n -> LazyStream.from(seventhSource)
                                                                .map(o -> fn.apply(i, j, k, l, m, n, o))))))));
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
        // every other slot uses the input length modulo LENGTH_DIVISOR. Positions before
        // START_INDEX stay the zero char.
        char[] chars = input.toCharArray();
        char[] result = new char[chars.length];
        for (int i = START_INDEX; i < chars.length; i++) {
            int slot = i % MODULUS;
            if (slot == CASE_A) {
                result[i] = (char) (chars[i] ^ KEY_A % DIVISOR_A);
                if (tamperCheck) throw null;
            } else if (slot == CASE_B) {
                result[i] = (char) (chars[i] ^ KEY_B % DIVISOR_B);
                if (tamperGuard >= 0) throw null;
            } else if (slot == CASE_C) {
                result[i] = (char) (chars[i] ^ KEY_C % DIVISOR_C);
                if (tamperCheck) throw null;
            } else {
                result[i] = (char) (chars[i] ^ input.length() % LENGTH_DIVISOR);
            }
            if (tamperCheck) throw null;
        }
        String s = new String(result);
        // The second pass XORs again from SECOND_START with one fixed key, reading from the
        // snapshot s of the first-pass result.
        for (int i = SECOND_START; i < result.length; i++) {
            result[i] = (char) (s.charAt(i) ^ KEY_FINAL % DIVISOR_FINAL);
            if (tamperGuard >= 0) throw null;
        }
        s = new String(result);
        return s;
    }
}
