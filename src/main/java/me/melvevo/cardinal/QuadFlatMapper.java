/*
 * Combines four DeferredResult values into one by nesting flatMap calls, so a single four-argument
 * function receives all four results. The four inputs are fixed at construction, and each applyAll
 * call builds a new chain from them. Class initialization first computes a set of integer
 * constants in the static block, then fills a static string table through decode. applyAll uses
 * that table for its null-check message.
 */
package me.melvevo.cardinal;

import java.util.Objects;

/**
 * Helper for flat-mapping four DeferredResults.
 */
public class QuadFlatMapper<T1, T2, T3, T4> {
    private final DeferredResult<T1> firstValue;
    private final DeferredResult<T2> secondValue;
    private final DeferredResult<T3> thirdValue;
    private final DeferredResult<T4> fourthValue;

    /**
     * Filled once during class initialization by initStrings; applyAll reads only the entry at
     * MESSAGE_INDEX.
     */
    private static String[] strings;
    private static int guardCounter = 1954354405;
    private static boolean guardFlag = false;
    private static final int MESSAGE_INDEX = (Integer.reverse(1612173045)
            ^ 0xAF73E806) & 0xFFFFFFFF,
            STRING_COUNT = 0x3DE14807 ^ Integer.rotateRight(343958494, -1363195476),
            STRING_SLOT = Integer.reverse(1411183705) ^ 0x9A2F382A,
            FIRST_PASS_START = (Integer.reverse(-1542902942)
            ^ 0x46D49025) & 0xFFFFFFFF;
    /**
     * These blank finals are assigned in the static block. It must assign them before initStrings
     * runs, because decode reads them and would otherwise see their default zero values.
     */
    private static final int PASS_PERIOD;
    private static final int PHASE_FIRST;
    private static final int PHASE_SECOND;
    private static final int PHASE_THIRD;
    private static final int FIRST_KEY;
    private static final int FIRST_MOD;
    private static final int SECOND_KEY;
    private static final int SECOND_MOD;
    private static final int THIRD_KEY;
    private static final int THIRD_MOD;
    private static final int LENGTH_MOD;
    private static final int SECOND_PASS_START;
    private static final int FINAL_KEY;
    private static final int FINAL_MOD;

    static {
        PASS_PERIOD = 0x5F4AC2E1 ^ 0x5F4AC2E5;
        PHASE_FIRST = Integer.reverse(-582418702) ^ 0x4F7F12BB;
        PHASE_SECOND = Integer.reverse(-1673264843) ^ 0xAC802238;
        PHASE_THIRD = 33554432 >>> 56 | 33554432 << ~Integer.reverse(469762048) + 1;
        FIRST_KEY = 0xFF27BEEF ^ 0xE0B1D211;
        FIRST_MOD = 0xCB82194B ^ Integer.reverse(2025603539);
        SECOND_KEY = (0xB2CE0B76 ^ 0xB59BF3F9) & 0xFFFFFFFF;
        SECOND_MOD = 0x38941174 ^ Integer.rotateRight(1302389328, 922357042);
        THIRD_KEY = Integer.reverse(-790161462) ^ 0xFF281043;
        THIRD_MOD = 1941504 >>> 13 | 1941504 << -13;
        LENGTH_MOD = Integer.reverse(673887660) ^ 0x35AD550E;
        SECOND_PASS_START = Integer.reverse(-340699561) ^ 0xEA6A8DD7;
        FINAL_KEY = Integer.reverse(903146418) ^ 0xE117DCE4;
        FINAL_MOD = 0x24CA1A22 ^ Integer.reverse(-1253574204);
        // Must stay after every assignment above, since decode depends on all of those constants.
        initStrings();
    }

    /**
     * Stores the references without checking them. A null firstValue fails as soon as applyAll
     * runs, while a null later value fails only inside the callback that reaches it.
     */
    public QuadFlatMapper(DeferredResult<T1> firstValue, DeferredResult<T2> secondValue,
                   DeferredResult<T3> thirdValue, DeferredResult<T4> fourthValue) {
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.thirdValue = thirdValue;
        this.fourthValue = fourthValue;
    }

    /**
     * Applies a function to all four results, returning a new DeferredResult.
     */
    public <R> DeferredResult<R> applyAll(QuadFunction<? super T1, ? super T2, ? super T3, ? super T4, ? extends R> fn) {
        // Rejects a null function before any chaining starts, using the message from the string
        // table.
        Objects.requireNonNull(fn, strings[MESSAGE_INDEX]);
        // Results are unwrapped in order first, second, third, fourth, each inside the previous
        // callback. Only the innermost step uses map, because fn returns a plain R rather than a
        // DeferredResult.
        return firstValue.flatMap(a -> {
            return secondValue.flatMap(b -> {
                return thirdValue.flatMap(c -> {
                    return fourthValue.map(d -> {
                        return fn.apply(a, b, c, d);
                    });
                });
            });
        });
    }

    private static void initStrings() {
        String[] table = new String[STRING_COUNT];
        table[STRING_SLOT] = decode("");
        strings = table;
    }

    // Decodes a string with position-dependent XOR keys, then applies a final XOR pass.
    private static String decode(String encoded) {
        // The first pass starts at FIRST_PASS_START, so output positions before it stay as the
        // char zero.
        char[] input = encoded.toCharArray();
        char[] output = new char[input.length];
        int i = FIRST_PASS_START;
        while (i < input.length) {
            // The index modulo PASS_PERIOD picks the key. Three phases each have their own key,
            // and every other phase uses the length-based key.
            int phase = i % PASS_PERIOD;
            if (phase != PHASE_FIRST) {
                if (phase != PHASE_SECOND) {
                    if (phase != PHASE_THIRD) {
                        // Here % binds tighter than ^, so the length is reduced by LENGTH_MOD
                        // before the XOR. The same holds for each key and mod pair below.
                        output[i] = (char) (input[i] ^ encoded.length() % LENGTH_MOD);
                    } else {
                        output[i] = (char) (input[i] ^ THIRD_KEY % THIRD_MOD);
                        if (guardFlag)
                            throw null;
                    }
                } else {
                    output[i] = (char) (input[i] ^ SECOND_KEY % SECOND_MOD);
                    if (guardFlag)
                        throw null;
                }
            } else {
                output[i] = (char) (input[i] ^ FIRST_KEY % FIRST_MOD);
                if (guardCounter < 0)
                    throw null;
            }
            i++;
            if (guardCounter < 0)
                throw null;
        }
        // Takes a snapshot of the first pass, so the second pass reads from that fixed copy while
        // it rewrites output.
        String result = new String(output);
        int j = SECOND_PASS_START;
        while (j < output.length) {
            // From SECOND_PASS_START onward, each char is XORed again with one fixed key that does
            // not depend on position.
            output[j] = (char) (result.charAt(j) ^ FINAL_KEY % FINAL_MOD);
            j++;
            if (guardFlag)
                throw null;
        }
        result = new String(output);
        return result;
    }
}
