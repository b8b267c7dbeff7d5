/*
 * Combines two DeferredResult values with one two-argument function: map2 calls flatMap on the
 * first and, inside that lambda, map on the second, so the function is reached only through both
 * calls, with both values in scope. Loading the class builds a static string table:
 * NULL_MESSAGE_INDEX is set by its own initializer, the static block sets the remaining constants
 * and then calls initStrings, which fills one slot through decryptString, and map2 takes its
 * null-check message from that table.
 */
package me.melvevo.cardinal;

import java.util.Objects;
import java.util.function.BiFunction;

public class ApplicativePair<T1, T2> {
    private final DeferredResult<T1> firstApplicative;
    private final DeferredResult<T2> secondApplicative;
    
    /**
     * Keeps both references unchecked; the second is only touched inside the first's flatMap
     * lambda.
     */
    public ApplicativePair(DeferredResult<T1> first, DeferredResult<T2> second) {
        this.firstApplicative = first;
        this.secondApplicative = second;
    }
    
    public <R> DeferredResult<R> map2(BiFunction<? super T1, ? super T2, ? extends R> function) {
        // strings is filled during class initialization, before any instance exists; only its
        // STRING_SLOT entry is non-null, so the message is null unless NULL_MESSAGE_INDEX names
        // that slot.
        Objects.requireNonNull(function, strings[NULL_MESSAGE_INDEX]);
        return firstApplicative.flatMap(first -> secondApplicative.map(second -> function.apply(first, second)));
    }

    private static String[] strings;

    // Opaque guard values; the checks on them never throw.
    private static int guardCounter = 1463977843;

    private static boolean guardEnabled = true;

    private static final int NULL_MESSAGE_INDEX = Integer.reverse(-511631940) ^ 0x3db88187;
    private static final int STRING_COUNT;
    private static final int STRING_SLOT;
    private static final int FIRST_PASS_START;
    private static final int PASS_PERIOD;
    private static final int FIRST_PHASE;
    private static final int SECOND_PHASE;
    private static final int THIRD_PHASE;
    private static final int FIRST_KEY_BASE;
    private static final int FIRST_KEY_MOD;
    private static final int SECOND_KEY_BASE;
    private static final int SECOND_KEY_MOD;
    private static final int THIRD_KEY_BASE;
    private static final int THIRD_KEY_MOD;
    private static final int LENGTH_KEY_MOD;
    private static final int SECOND_PASS_START;
    private static final int FINAL_KEY_BASE;
    private static final int FINAL_KEY_MOD;

    static {
        STRING_COUNT = 2 >>> 161 | 2 << ~161 + 1;
        STRING_SLOT = (Integer.reverse(1687666130) ^ 0x4bbde926) & ~0;
        FIRST_PASS_START = Integer.reverse(1538533719) ^ 0xea942dda;
        PASS_PERIOD = Integer.rotateRight(688444767, -931680214) ^ 0x57ca4231;
        FIRST_PHASE = (Integer.reverse(-1324582950) ^ 0x5bee308d) & ~0;
        SECOND_PHASE = 0x8aabef8b ^ 0x8aabef8a;
        THIRD_PHASE = Integer.reverse(1896109048) ^ 0x1fca208c;
        FIRST_KEY_BASE = 0x23edf999 ^ 0xcdae9c8a;
        FIRST_KEY_MOD = 0xf46cd4ee ^ Integer.reverse(-586205649);
        SECOND_KEY_BASE = 343653739 >>> Integer.reverse(100663296) | 343653739 << ~96 + 1;
        SECOND_KEY_MOD = 540 >>> 64 | 540 << -64;
        THIRD_KEY_BASE = Integer.reverse(1634073826) ^ 0xebff51ce;
        THIRD_KEY_MOD = (Integer.reverse(-1415415858) ^ 0x73ee4538) & ~0;
        LENGTH_KEY_MOD = Integer.reverse(106326483) ^ 0xcb966b7a;
        SECOND_PASS_START = Integer.reverse(-1244140633) ^ 0xe5d7ebad;
        FINAL_KEY_BASE = (-1169857017 >>> Integer.reverse(-838860800) | -1169857017 << ~115 + 1) & ~0;
        FINAL_KEY_MOD = Integer.reverse(2022732188) ^ 0x2df5b475;
        // Called last because decryptString reads the constants assigned above, which would still
        // read 0 if it ran earlier.
        initStrings();
    }

    private static void initStrings() {
        String[] stringArray = new String[STRING_COUNT];

        stringArray[STRING_SLOT] = decryptString("");
        strings = stringArray;
    }

    // Decodes a string constant with a two-pass XOR.
    private static String decryptString(String encoded) {
        char[] input = encoded.toCharArray();
        char[] output = new char[input.length];
        int index = FIRST_PASS_START;

        while (index < input.length) {
            // The remainder against PASS_PERIOD selects one of three fixed keys, or the
            // length-based key when it matches no phase; with % ahead of ^ each key is a
            // remainder, and the char cast keeps the XOR's low 16 bits.
            int phase = index % PASS_PERIOD;
            if (phase == FIRST_PHASE) {
                output[index] = (char) (input[index] ^ FIRST_KEY_BASE % FIRST_KEY_MOD);

                if (!guardEnabled) {
                    throw null;
                }
            } else if (phase == SECOND_PHASE) {
                output[index] = (char) (input[index] ^ SECOND_KEY_BASE % SECOND_KEY_MOD);

                if (!guardEnabled) {
                    throw null;
                }
            } else if (phase == THIRD_PHASE) {
                output[index] = (char) (input[index] ^ THIRD_KEY_BASE % THIRD_KEY_MOD);

                if (!guardEnabled) {
                    throw null;
                }
            } else {
                // Here the key follows encoded.length(), so equal characters at such positions
                // differ between inputs of different lengths.
                output[index] = (char) (input[index] ^ encoded.length() % LENGTH_KEY_MOD);
            }

            index++;

            if (!guardEnabled) {
                throw null;
            }
        }

        String decoded = new String(output);

        int secondIndex = SECOND_PASS_START;
        while (secondIndex < output.length) {
            // Each position from SECOND_PASS_START on gets the final key XORed onto its first-pass
            // value, read from the snapshot in decoded.
            output[secondIndex] = (char) (decoded.charAt(secondIndex) ^ FINAL_KEY_BASE % FINAL_KEY_MOD);
            secondIndex++;

            if (guardCounter < 0) {
                throw null;
            }
        }

        // Rebuilt because decoded still holds only the first-pass characters.
        decoded = new String(output);

        return decoded;
    }
}
