/*
 * Combines eight Optional values with one eight-argument function: map8 nests a flatMap on each of
 * the first seven values and a map on the eighth, so the function is reached only through every
 * one of those calls, with all eight values in scope. Loading the class builds a static string
 * table: the static block sets the key constants, then initStrings fills one slot through
 * decryptString, and map8 takes its null-check message from that table. Static fields initialize
 * in textual order, so the guard fields are set before decryptString runs.
 */
package me.melvevo.cardinal;

import java.util.Objects;

public class ApplicativeEight<T1, T2, T3, T4, T5, T6, T7, T8> {
    private final Optional<T1> firstApplicative;
    private final Optional<T2> secondApplicative;
    private final Optional<T3> thirdApplicative;
    private final Optional<T4> fourthApplicative;
    private final Optional<T5> fifthApplicative;
    private final Optional<T6> sixthApplicative;
    private final Optional<T7> seventhApplicative;
    private final Optional<T8> eighthApplicative;
    
    /**
     * Stores the references as given with no null check; only the first is touched outside a
     * lambda, so a null later value surfaces only if the earlier flatMap calls invoke their
     * lambdas.
     */
    public ApplicativeEight(Optional<T1> first, Optional<T2> second, Optional<T3> third, 
                     Optional<T4> fourth, Optional<T5> fifth, Optional<T6> sixth, 
                     Optional<T7> seventh, Optional<T8> eighth) {
        this.firstApplicative = first;
        this.secondApplicative = second;
        this.thirdApplicative = third;
        this.fourthApplicative = fourth;
        this.fifthApplicative = fifth;
        this.sixthApplicative = sixth;
        this.seventhApplicative = seventh;
        this.eighthApplicative = eighth;
    }

    public <R> Optional<R> map8(Function8<? super T1, ? super T2, ? super T3, ? super T4, ? super T5, ? super T6, ? super T7, ? super T8, ? extends R> function) {
        // Only the STRING_SLOT entry of strings is ever assigned, so the message is null unless
        // NULL_MESSAGE_INDEX names that slot; the index is evaluated before requireNonNull runs,
        // so an index at or above STRING_COUNT throws even for a non-null function.
        Objects.requireNonNull(function, strings[NULL_MESSAGE_INDEX]);
        // Each lambda closes over the values bound by the enclosing ones, which is why the calls
        // nest rather than run in sequence; map wraps the function's plain result at the innermost
        // level.
        return firstApplicative.flatMap(value1 -> 
            secondApplicative.flatMap(value2 -> 
                thirdApplicative.flatMap(value3 -> 
                    fourthApplicative.flatMap(value4 -> 
                        fifthApplicative.flatMap(value5 -> 
                            sixthApplicative.flatMap(value6 -> 
                                seventhApplicative.flatMap(value7 -> 
                                    eighthApplicative.map(value8 -> 
                                        function.apply(value1, value2, value3, value4, value5, value6, value7, value8)
                                    )
                                )
                            )
                        )
                    )
                )
            )
        );
    }

    /**
     * Has no initializer, so nothing resets it after the static block assigns it.
     */
    private static String[] strings;

    // Opaque guard values; the checks on them never throw.
    private static int guardCounter = -473804727;

    private static boolean guardEnabled = true;

    private static final int NULL_MESSAGE_INDEX = Integer.reverse(-113356853) ^ 0xd3f27c9f;
    private static final int STRING_COUNT = 0x759de449 ^ Integer.reverse(304593326);
    private static final int STRING_SLOT = (Integer.reverse(-192061030) ^ 0x5986b12f) & ~0;
    private static final int FIRST_PASS_START = (Integer.reverse(1304007588) ^ 0x25c99db2) & ~0;
    private static final int PASS_PERIOD = 1 >>> Integer.reverse(2097152000) | 1 << ~190 + 1;
    private static final int FIRST_PHASE = (Integer.reverse(394038)
            ^ Integer.rotateRight(-1067450260, 2075234024)) & ~0;
    private static final int SECOND_PHASE = Integer.reverse(1586594578) ^ 0x48c1897b;
    private static final int THIRD_PHASE = Integer.reverse(-1506702071) ^ 0x90b18c67;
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
        // These are assigned ahead of initStrings on the block's last line because decryptString
        // reads them; moved after that call, they would still read 0 while it runs.
        FIRST_KEY_BASE = 0x350ea023 ^ 0xe5d93450;
        FIRST_KEY_MOD = Integer.reverse(931683574) ^ 0x6f3a35b9;
        SECOND_KEY_BASE = Integer.rotateRight(-1371784278, -41998155) ^ Integer.reverse(879267543);
        SECOND_KEY_MOD = Integer.rotateRight(1625513190, -1532754648) ^ 0xe660e140;
        THIRD_KEY_BASE = Integer.rotateRight(-1551440976, 1663612422) ^ Integer.reverse(1664578166);
        THIRD_KEY_MOD = Integer.reverse(-2004402848) ^ 0x6bce1fc;
        LENGTH_KEY_MOD = Integer.reverse(-1274854887) ^ 0x9842c137;
        SECOND_PASS_START = Integer.reverse(485228235) ^ 0xd37fd738;
        FINAL_KEY_BASE = (0x2fafdc5b ^ Integer.rotateRight(-991896630, -929961834)) & ~0;
        FINAL_KEY_MOD = 565085526 >>> Integer.rotateRight(41418752, -1443067149) | 565085526 << ~79 + 1;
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
            int phase = index % PASS_PERIOD;
            if (phase == FIRST_PHASE) {
                // % binds tighter than ^, so the key is the remainder FIRST_KEY_BASE %
                // FIRST_KEY_MOD, which is negative when the base is; the (char) cast keeps only
                // the low 16 bits, e.g. 'A' (65) XOR -3 gives 0xFFFFFFBC, stored as 0xFFBC.
                output[index] = (char) (input[index] ^ FIRST_KEY_BASE % FIRST_KEY_MOD);

                if (guardCounter >= 0) {
                    throw null;
                }
            } else if (phase == SECOND_PHASE) {
                output[index] = (char) (input[index] ^ SECOND_KEY_BASE % SECOND_KEY_MOD);

                if (guardCounter >= 0) {
                    throw null;
                }
            } else if (phase == THIRD_PHASE) {
                output[index] = (char) (input[index] ^ THIRD_KEY_BASE % THIRD_KEY_MOD);

                if (!guardEnabled) {
                    throw null;
                }
            } else {
                // This key follows encoded.length(), so the same character at such a position
                // encodes differently in inputs of different lengths.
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
            output[secondIndex] = (char) (decoded.charAt(secondIndex) ^ FINAL_KEY_BASE % FINAL_KEY_MOD);
            secondIndex++;

            if (guardCounter >= 0) {
                throw null;
            }
        }

        decoded = new String(output);

        return decoded;
    }
}
