/*
 * Holds four Optional sources and applies a four-argument function to their values through
 * combine, which nests flatMap calls on the first three sources and a map call on the fourth, so
 * the innermost call sees one value from each source. A static string table, filled once by the
 * static block, supplies the message for combine's null check. The static block must assign every
 * int constant before it calls initStrings, because decryptString reads them.
 */
package me.melvevo.cardinal;

import java.util.Objects;

public class Applicative4<T1, T2, T3, T4> {

    /**
     * Each source is stored exactly as passed, with no null check, so a null first source makes
     * combine throw NullPointerException.
     */
    private final Optional<T1> firstSource;

    private final Optional<T2> secondSource;

    private final Optional<T3> thirdSource;

    private final Optional<T4> fourthSource;

    public Applicative4(Optional<T1> firstSource, Optional<T2> secondSource, Optional<T3> thirdSource, Optional<T4> fourthSource) {
        this.firstSource = firstSource;
        this.secondSource = secondSource;
        this.thirdSource = thirdSource;
        this.fourthSource = fourthSource;

    }

    /**
     * Sources are reached in order, first to fourth, and quadFunction is called only inside the
     * innermost map, once the three flatMap steps have supplied their values.
     */
    public <R> Optional<R> combine(QuadFunction<? super T1, ? super T2, ? super T3, ? super T4, ? extends R> quadFunction) {
        // Rejects a null function with NullPointerException before any source is touched, using
        // the table entry at nullMessageIndex as the message.
        Objects.requireNonNull(quadFunction, decodedStrings[nullMessageIndex]);
        return
            this.firstSource.flatMap(
                firstValue ->
                    this.secondSource
                        .flatMap(secondValue ->
                            this.thirdSource
                                .flatMap(thirdValue ->
                                    this.fourthSource
                                        .map(fourthValue ->
                                            quadFunction.apply(
                                                    firstValue, secondValue, thirdValue, fourthValue
                                                )
                                        )
                                )
                        )
            );
    }
    /**
     * With the values set here, a non-negative number and false, none of the throw null branches
     * in decryptString are taken.
     */
    private static int debugFlagValue = 494260856;
    private static boolean debugFlag = false;

    /**
     * Each constant below is assigned once in the static block; decryptString uses them as loop
     * starts, slot modulus, slot keys, XOR keys and divisors.
     */
    private static final int nullMessageIndex;

    private static final int stringTableSize;

    private static final int zeroIndex;

    private static final int loopStart;

    private static final int modulusSlot;

    private static final int caseOneKey;

    private static final int caseTwoKey;

    private static final int caseThreeKey;

    private static final int rotateKeyA;

    private static final int rotateDivisorA;

    private static final int keyB;

    private static final int keyBDivisor;

    private static final int keyC;

    private static final int keyCDivisor;

    private static final int lengthDivisor;

    private static final int secondLoopStart;

    private static final int keyD;

    private static final int keyDDivisor;

    /**
     * Built by initStrings with stringTableSize entries, of which only the one at zeroIndex is
     * written.
     */
    private static String[] decodedStrings;

    private static void initStrings() {
        String[] strings = new String[stringTableSize];
        strings[zeroIndex] = decryptString("");	decodedStrings = strings;
    }

    // Two-pass XOR cipher; the key of the first pass depends on the character position.
    private static String decryptString(String encryptedValue) {
        char[] encryptedChars = encryptedValue.toCharArray();
        char[] decryptedChars = new char[encryptedChars.length];

        // First pass: index % modulusSlot picks one of three fixed slot keys, each reduced by its
        // own divisor; every other slot uses a key from the input's length, so the same character
        // changes differently with string length.
        for (int index = loopStart; index < encryptedChars.length; index++) {
            int slot = index % modulusSlot;
            if (slot == caseOneKey) {
                decryptedChars[index] = (char) (encryptedChars[index] ^ (rotateKeyA % rotateDivisorA));
                if (debugFlagValue < 0) {
                    throw null;
                }
            } else if (slot == caseTwoKey) {
                decryptedChars[index] = (char) (encryptedChars[index] ^ (keyB % keyBDivisor));
                if (debugFlag) {
                    throw null;
                }
            } else if (slot == caseThreeKey) {
                decryptedChars[index] = (char) (encryptedChars[index] ^ (keyC % keyCDivisor));
                if (debugFlagValue < 0) {
                    throw null;
                }
            } else {
                decryptedChars[index] = (char) (encryptedChars[index] ^ (encryptedValue.length() % lengthDivisor));
            }
            if (debugFlag) {
                throw null;
            }
        }

        // Snapshot of the first pass; the second pass reads from it while overwriting
        // decryptedChars in place.
        String decodedText = new String(decryptedChars);
        // Second pass XORs every character from secondLoopStart onward with one fixed key, keyD
        // reduced by keyDDivisor, whatever its position.
        for (int index = secondLoopStart; index < decryptedChars.length; index++) {
            decryptedChars[index] = (char) (decodedText.charAt(index) ^ (keyD % keyDDivisor));
            if (debugFlagValue < 0) {
                throw null;
            }
        }

        decodedText = new String(decryptedChars);
        return decodedText;
    }

    static {
        nullMessageIndex = (Integer.rotateRight(1711100794, -1537604405) ^ (Integer.reverse(1442657014))) & 0xFFFFFFFF;
        // (x >>> n) | (x << -n) rotates x right by n, and Java uses only the low five bits of a
        // shift count, so large or negative counts still land in 0..31.
        stringTableSize = (134217728 >>> 187) | (134217728 << -187);
        zeroIndex = ((Integer.rotateRight(1764923213, -12951190) ^ (0xd35a4ca5)) & 0xFFFFFFFF);
        loopStart = Integer.reverse(-2019993315) ^ Integer.rotateRight(-724628028, 1517174923);
        modulusSlot = 0x72859ded ^ Integer.reverse(-1749442226);
        caseOneKey = 0x721a61ec ^ Integer.reverse(931551310);
        caseTwoKey = 0x2b1b6a14 ^ (0x2b1b6a15 & 0xFFFFFFFF);
        caseThreeKey = (0x61324891 ^ Integer.reverse(-921547642)) & 0xFFFFFFFF;
        rotateKeyA = (-1898024532 >>> Integer.reverse(-570425344)) | (-1898024532 << (~123 + 1));
        rotateDivisorA = 0x492f3afd ^ Integer.reverse(360248466);
        keyB = ((-1085766774 >>> Integer.reverse(956301312)) | (-1085766774 << (~156 + 1))) & 0xFFFFFFFF;
        keyBDivisor = 0x9a0bb7af ^ Integer.rotateRight(-1710508621, 962895840);
        keyC = Integer.reverse(-22832022) ^ 0xfaf93237;
        keyCDivisor = 0x06905a6a ^ Integer.reverse(-514193056);
        lengthDivisor = (591396864 >>> 149) | (591396864 << -149);
        secondLoopStart = ((0x56bc607a ^ Integer.reverse(1577467242)) & 0xFFFFFFFF);
        keyD = (0xba8e27c2 ^ 0x164ed08a) ^ 0;
        keyDDivisor = 0xb9ce0e00 ^ Integer.reverse(-714317134);
        // Must stay last: decryptString reads the constants above, which would still hold their
        // default zero before being assigned.
        initStrings();
    }
}
