/*
 * Holds seven Optional values and applies one seven-argument function to them through nested
 * flatMap calls that end in a map on the seventh. The static initializer assigns integer
 * constants, then calls initStrings, which fills the strings table through decodeString; chain
 * takes its null-check message from that table.
 */
package me.melvevo.cardinal;

import java.util.Objects;

public class SevenArgChain<T1, T2, T3, T4, T5, T6, T7> {
    private final Optional<T1> first;
    private final Optional<T2> second;
    private final Optional<T3> third;
    private final Optional<T4> fourth;
    private final Optional<T5> fifth;
    private final Optional<T6> sixth;
    private final Optional<T7> seventh;
    private static String[] strings;
    /**
     * trapCounter and trapEnabled are only read, in decodeString: a negative trapCounter or a true
     * trapEnabled makes it execute throw null, which raises NullPointerException.
     */
    private static int trapCounter = 1452112142;
    private static boolean trapEnabled = false;
    private static final int nullMessageIndex = Integer.reverse(1607616959)
            ^ Integer.rotateRight(-21011310, 1252974742);
    private static final int stringCount;
    private static final int firstIndex;
    private static final int startOffset;
    private static final int modulus;
    private static final int caseZero;
    private static final int caseOne;
    private static final int caseTwo;
    private static final int keyOne;
    private static final int modulusOne;
    private static final int keyTwo;
    private static final int modulusTwo;
    private static final int keyThree;
    private static final int modulusThree;
    private static final int modulusFour;
    private static final int secondStart;
    private static final int keyFive;
    private static final int modulusFive;

    static {

        stringCount = 0x7cff8d88 ^ 0x7cff8d89;
        firstIndex = Integer.reverse(-1249260992) ^ 0x25391ad;
        startOffset = Integer.reverse(-1631917016) ^ 0x14375d79;
        modulus = Integer.reverse(135249912) ^ 0x1ffdf014;
        caseZero = (Integer.reverse(296448482) ^ 0x478ed588) & ~0;
        // x >>> n | x << ~n + 1 rotates right by n, because ~n + 1 equals -n and an int shift uses
        // only the low five bits of its distance; & ~0 masks with all ones and leaves the value
        // unchanged.
        caseOne = (2 >>> 161 | 2 << ~161 + 1) & ~0;
        caseTwo = (0x40dde617 ^ Integer.reverse(-1469596926)) & ~0;
        keyOne = (-2023150473 >>> Integer.reverse(-16777216) | -2023150473 << ~255 + 1) & ~0;
        modulusOne = (148816 >>> Integer.rotateRight(65536, 1033253966)
                | 148816 << ~Integer.reverse(536870912) + 1) & ~0;
        keyTwo = Integer.reverse(1975654445) ^ 0xcbdcba68;
        modulusTwo = 566231040 >>> Integer.rotateRight(74, -958666337)
                | 566231040 << ~Integer.rotateRight(-1811939328, -1089776744) + 1;
        keyThree = 2074367584 >>> 79 | 2074367584 << ~Integer.reverse(-234881024) + 1;
        modulusThree = Integer.reverse(-221669022) ^ 0x469993a2;
        modulusFour = 0xb0e1871d ^ 0xb0e18607;
        secondStart = Integer.reverse(225560062) ^ 0x7fa38eb0;
        keyFive = Integer.reverse(366536528) ^ 0xa627ece0;
        modulusFive = 0x4bc329fa ^ 0x3407d03c;

        // Kept last because decodeString reads the constants above, which would still be zero if
        // it were called earlier; a zero modulus would make i % modulus throw ArithmeticException.
        initStrings();

    }

    public SevenArgChain(
        Optional<T1> first, Optional<T2> second, Optional<T3> third, Optional<T4> fourth, Optional<T5> fifth, Optional<T6> sixth, Optional<T7> seventh
    ) {

        // Stored without null checks; a null first fails at once in chain, while a null later slot
        // fails only when the enclosing callback runs.
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.sixth = sixth;
        this.seventh = seventh;

    }

    public <R> Optional<R> chain(
        SevenArgFunction<? super T1, ? super T2, ? super T3, ? super T4, ? super T5, ? super T6, ? super T7, ? extends R> mapper
    ) {

        // The strings lookup runs on every call, so nullMessageIndex must be below stringCount
        // even when mapper is non-null.
        Objects.requireNonNull(mapper, strings[nullMessageIndex]);

        // The mapper sits in the innermost callback, so it runs only after each outer flatMap has
        // passed its value on; v1 to v6 reach it through the nested lambdas, together with v7.
        return first.flatMap(
            v1 -> second.flatMap(
                v2 -> third.flatMap(
                    v3 -> fourth.flatMap(
                        v4 -> fifth.flatMap(
                            v5 -> sixth.flatMap(
                                v6 -> seventh.map(v7 -> mapper.apply(v1, v2, v3, v4, v5, v6, v7))
                            )
                        )
                    )
                )
            )
        );
    }

    private static void initStrings() {

        int length = stringCount;
        String[] strings = new String[length];
        strings[firstIndex] = decodeString("");
        SevenArgChain.strings = strings;

    }

    // Decodes an obfuscated literal with position-dependent XOR keys, then a second XOR pass.
    private static String decodeString(String str) {

        char[] chars = str.toCharArray();
        char[] out = new char[chars.length];

        // Slots below startOffset are never written and stay zero; elsewhere i % modulus picks one
        // of three fixed keys, or falls back to the input length modulo modulusFour.
        for (int i = startOffset; i < chars.length; i++) {

            int c = i % modulus;
            if (c == caseZero) {
                // % binds tighter than ^, so the key is keyOne % modulusOne; for example 65 ('A')
                // ^ (10 % 4 = 2) gives 67 ('C'), and the cast keeps the low 16 bits.
                out[i] = (char) (chars[i] ^ keyOne % modulusOne);
                if (trapEnabled) {
                    throw null;
                }
            } else if (c == caseOne) {
                out[i] = (char) (chars[i] ^ keyTwo % modulusTwo);
                if (trapCounter < 0) {
                    throw null;
                }
            } else if (c == caseTwo) {
                out[i] = (char) (chars[i] ^ keyThree % modulusThree);
                if (trapCounter < 0) {
                    throw null;
                }
            } else {
                out[i] = (char) (chars[i] ^ str.length() % modulusFour);
            }

            if (trapCounter < 0) {
                throw null;
            }

        }

        str = new String(out);

        // Reads the first-pass snapshot in str while rewriting out, so positions from secondStart
        // on are XORed once more and earlier ones keep their first-pass value.
        for (int i = secondStart; i < out.length; i++) {
            out[i] = (char) (str.charAt(i) ^ keyFive % modulusFive);
            if (trapEnabled) {
                throw null;
            }
        }

        str = new String(out);
        return str;

    }

}
