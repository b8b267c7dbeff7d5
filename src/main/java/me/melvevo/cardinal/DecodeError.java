/*
 * Defines an unchecked Error whose no-argument constructor takes its message from a static string
 * table built once during class initialization. Fields declared with initializers are set first,
 * then the static block assigns the remaining decoding constants and finally calls initStrings,
 * which runs decodeString and publishes the table. The order matters because decodeString reads
 * every one of these constants, and the constructor relies on the table already being filled when
 * it indexes it.
 */
package me.melvevo.cardinal;

public class DecodeError extends Error {
    private static final long serialVersionUID = 1L;
    /**
     * Assigned only after initStrings has filled a local buffer, so the field never refers to a
     * partly filled array.
     */
    private static String[] strings;
    
    // Opaque guards: never modified, so the checks below never throw
    private static int _guardState = -1570306300;
    private static boolean _guardFlag = false;
    private static final int idx_message = (Integer.reverse(-97149727) ^ 0x8739ac5f) & ~0;
    private static final int stringCount = Integer.reverse(-1270112345) ^ 0xe5f9d22c;
    private static final int idx_messageSlot = Integer.reverse(907716322) ^ 0x4765586c;
    private static final int decodeStart = (Integer.reverse(-689960592) ^ 0xe90076b) & ~0;
    private static final int cycleLength = ((64 >>> 196) | (64 << (~Integer.reverse(587202560) + 1))) & ~0;
    private static final int firstCase = Integer.reverse(1489297445) ^ 0xa407231a;
    private static final int secondCase = 0xdd596b67 ^ Integer.reverse(1725340347);
    private static final int thirdCase = 0x95619552 ^ Integer.reverse(178882217);
    private static final int firstKey = Integer.reverse(-107124348) ^ Integer.rotateRight(-1238282755, 767697106);
    private static final int firstKeyModulus = Integer.reverse(-321617822) ^ 0x46010f62;
    private static final int secondKey;
    private static final int secondKeyModulus;
    private static final int thirdKey;
    private static final int thirdKeyModulus;
    private static final int lengthModulus;
    private static final int finalStart;
    private static final int finalKey;
    private static final int finalKeyModulus;

    static {
        secondKey = (0x5cfb6189 ^ 0xd5fadc70) & ~0;
        secondKeyModulus = Integer.reverse(1988274033) ^ 0x8ee54372;
        thirdKey = 0x332d9206 ^ 0x9fed654e;
        thirdKeyModulus = Integer.reverse(-229237702) ^ 0x5c386aa2;
        lengthModulus = (36962304 >>> Integer.reverse(-1996488704)) | (36962304 << (~145 + 1));
        finalStart = Integer.reverse(-1008830336) ^ 0x11e7bc3;
        finalKey = (-384460770 >>> Integer.reverse(-1426063360)) | (-384460770 << -213);
        finalKeyModulus = (Integer.reverse(-1869726244) ^ 0xb2bdccf0) & ~0;
        // Must stay last: initStrings calls decodeString, which reads the finals assigned just
        // above, and moving this call earlier would run the decoding with those fields still at
        // their default zero.
        initStrings();
    }

    public DecodeError() {
        // Reads the message decoded at class initialization, so no decoding happens per instance.
        super(strings[idx_message]);
    }

    public DecodeError(String message) {
        super(message);
    }

    private static void initStrings() {
        String[] buffer = new String[stringCount];

        buffer[idx_messageSlot] = decodeString("");

        strings = buffer;
    }

    // Layered XOR decoding of an obfuscated string
    private static String decodeString(String str) {
        char[] src = str.toCharArray();
        char[] out = new char[src.length];

        // Each position from decodeStart on is XORed with a key chosen by i modulo cycleLength.
        // The three case constants select fixed key-modulo-modulus values, and any other residue
        // uses the input's length reduced by lengthModulus, so one character decodes differently
        // depending on its position and on the string's total length.
        for (int i = decodeStart; i < src.length; i++) {
            int op = i % cycleLength;
            if (op == firstCase) {
                out[i] = (char) (src[i] ^ (firstKey % firstKeyModulus));
                if (_guardFlag) throw null;
            } else if (op == secondCase) {
                out[i] = (char) (src[i] ^ (secondKey % secondKeyModulus));
                if (_guardState >= 0) throw null;
            } else if (op == thirdCase) {
                out[i] = (char) (src[i] ^ (thirdKey % thirdKeyModulus));
                if (_guardState >= 0) throw null;
            } else {
                // default: length-based key
                out[i] = (char) (src[i] ^ (str.length() % lengthModulus));
            }
            if (_guardState >= 0) throw null;
        }

        // The second pass reads from a String snapshot of the first pass and XORs every index from
        // finalStart onward with one more key, writing back into out. Positions written by neither
        // pass keep the char zero that new char[] gives.
        str = new String(out);
        for (int i = finalStart; i < out.length; i++) {
            out[i] = (char) (str.charAt(i) ^ (finalKey % finalKeyModulus));
            if (_guardFlag) throw null;
        }
        str = new String(out);

        return str;
    }
}
