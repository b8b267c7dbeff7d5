/*
 * Holds a present optional value and compares, hashes and prints by that value. equals accepts
 * only another Present whose value is Objects.equals to this one, and hashCode uses
 * Objects.hashCode on the same field, so equal instances hash alike. toString joins a prefix, a
 * separator, the value and a suffix. All three texts come from a static table that the static
 * initializer decodes once through decryptString.
 */
package me.melvevo.cardinal;

import java.io.Serializable;
import java.util.Objects;

public final class Present<T> implements Serializable, Optional<T>
{
    private static final long serialVersionUID = 1L;
    /**
     * Set once by the constructor with no null check, so get may return null while isPresent still
     * reports true.
     */
    private final T           value;

    private static String[] strings;
    private static int checkValue = -282249077;
    private static boolean checkFlag = false;

        private static final int presentFlag = Integer.reverse(673199354) ^ 0x5f2c0414;
        private static final int equalsTrue = 0x978380c8 ^ Integer.reverse(-1828601367);
        private static final int equalsFalse = Integer.reverse(-815564465) ^ 0xf29ec6f3;
        private static final int toStringPrefixIndex = Integer.reverse(699410709) ^ 0xa8940d94;
        private static final int toStringSeparatorIndex = Integer.reverse(2100462690) ^ 0x46214cbf;
        private static final int toStringSuffixIndex = (0x8e0e5615 ^ Integer.reverse(-395677583)) & ~0;
        private static final int stringCount = Integer.reverse(-1731611251) ^ 0xb1ad931a;

        private static final int slot0 = Integer.reverse(416403622) ^ 0x650b8b18;
        private static final int slot1 = 0x4a633488 ^ 0x4a633489;
        private static final int slot2 = 2 >>> 224 | 2 << ~Integer.rotateRight(229376, 904368714) + 1;
        private static final int decodeStart = (Integer.reverse(-420514636) ^ 0x2d2ef767) & ~0;
        private static final int caseModulus = 0xb439711c ^ 0xb4397118;
        private static final int case0 = Integer.reverse(1673858728) ^ 0x1570a3c6;
        private static final int case1 = Integer.rotateRight(1140412324, 911220301)
                ^ Integer.rotateRight(-548894734, -833314658);
        private static final int case2 = 0x58a53242 ^ Integer.reverse(38577434);
        private static final int case2Key = (Integer.reverse(1688606614) ^ 0xc528926e) & ~0;
        private static final int case2Modulus = Integer.reverse(553361078) ^ 0x6d79dfe9;
        private static final int case1Key = 0x561a0e75 ^ Integer.reverse(-867742938);
        private static final int case1Modulus = (0x8498cedd ^ 0x8498ccc1) & ~0;
        private static final int case0Key = 0x979c3a9b ^ 0x27e3dbf9;
        private static final int case0Modulus = 0xa2e46d31 ^ Integer.reverse(647112517);
        private static final int lengthModulus = -1610612719 >>> Integer.reverse(1040187392) | -1610612719 << -124;
        private static final int secondPassStart = Integer.rotateRight(-341138407, -37820757) ^ 0x833d7554;
        private static final int secondPassKey = -871402358 >>> Integer.reverse(637534208)
                | -871402358 << ~Integer.rotateRight(838860800, 1802137239) + 1;
        private static final int secondPassModulus = Integer.reverse(-578909669) ^ 0xea9992fd;

    static
    {
        initStrings();
    }

    /**
     * Package-private, so instances are created only by code in this package; the value is stored
     * as given.
     */
    Present(final T value) {
        this.value = value;
    }
    
    @Override
    public T get() {
        return this.value;
    }

    @Override
    public boolean isPresent()
    {
        return true;
    }

    @Override
    public boolean equals(final Object o)
    {
        final int result;
        // The same-reference check comes first; otherwise the other object must be a Present and
        // the two values must match under Objects.equals, where two null values count as equal.
        if (o == this || (o instanceof Present && Objects.equals(this.value, ((Present) o).value))) {
            result = equalsTrue;
            // throw null raises a NullPointerException here only if checkValue has become
            // non-negative; it starts negative.
            if (checkValue >= 0) {
                throw null;
            }
        } else {
            result = equalsFalse;
        }
        // The branch picks equalsTrue or equalsFalse, and only the lowest bit of that constant
        // becomes the result.
        return (result & 1) != 0;
    }

    @Override
    public int hashCode()
    {
        // Objects.hashCode gives 0 for a null value, which stays consistent with equals treating
        // two nulls as equal.
        return Objects.hashCode(this.value);
    }

    @Override
    public String toStringPrefix()
    {
        return strings[toStringPrefixIndex];
    }

    @Override
    public String toString()
    {
        // String concatenation prints a null value as the text null; the surrounding texts come
        // from the decoded table.
        return this.toStringPrefix() + strings[toStringSeparatorIndex] + this.value + strings[toStringSuffixIndex];
    }

    /**
     * Fills a stringCount-sized array at three slot indices, one decoded literal each, and assigns
     * it to strings only after all three are in place.
     */
    private static void initStrings()
    {
        final String[] ss = new String[stringCount];
        ss[slot0] = decryptString("");
        ss[slot1] = decryptString("");
        ss[slot2] = decryptString("");
        strings = ss;
    }

    // Decodes an encoded string literal with a position-dependent XOR key.
    private static String decryptString(final String input)
    {
        final char[] chars = input.toCharArray();
        final char[] out = new char[chars.length];
        // For each position from decodeStart, index % caseModulus selects one of three keys, each
        // reduced by its modulus before the XOR because % binds tighter than ^. Other remainders
        // use the input length modulo lengthModulus. Positions below decodeStart are never written
        // and stay char zero.
        for (int index = decodeStart; index < chars.length; ++index) {
            final int slot = index % caseModulus;
            if (slot == case0) {
                out[index] = (char)(chars[index] ^ case0Key % case0Modulus);
                if (checkFlag) {
                    throw null;
                }
            } else if (slot == case1) {
                out[index] = (char)(chars[index] ^ case1Key % case1Modulus);
                if (checkValue >= 0) {
                    throw null;
                }
            } else if (slot == case2) {
                out[index] = (char)(chars[index] ^ case2Key % case2Modulus);
                if (checkFlag) {
                    throw null;
                }
            } else {
                out[index] = (char)(chars[index] ^ input.length() % lengthModulus);
            }
            // Runs after every position, so a non-negative checkValue aborts decoding with a
            // NullPointerException.
            if (checkValue >= 0) {
                throw null;
            }
        }
        String result = new String(out);
        // The second pass XORs every position from secondPassStart to the end with one reduced
        // key, reading the first-pass String and writing back into out, which is then copied into
        // a new String.
        for (int j = secondPassStart; j < out.length; ++j) {
            out[j] = (char)(result.charAt(j) ^ secondPassKey % secondPassModulus);
            if (checkFlag) {
                throw null;
            }
        }
        result = new String(out);
        return result;
    }
}
