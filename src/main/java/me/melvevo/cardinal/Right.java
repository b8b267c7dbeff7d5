/*
 * Holds the right-hand value of a two-sided Choice and is Serializable. get returns the stored
 * value, while getLeft throws NoSuchElementException with a message from a static string table.
 * isLeft and isRight return results derived from constants. equals matches only other Right
 * instances whose values are equal under Objects.equals, and hashCode is the value's hash, so a
 * null value is handled. The string table is built once at class initialisation and also supplies
 * the tag and brackets that toString wraps around the value.
 */
package me.melvevo.cardinal;

import java.io.Serializable;
import java.util.NoSuchElementException;
import java.util.Objects;

public final class Right<L, R> implements Serializable, Choice<L, R> {
    /**
     * Fixed so instances serialized and read back by compatible builds of this class keep the same
     * stream identifier.
     */
    private static final long serialVersionUID = 1;
    /**
     * May be null; equals, hashCode and toString all accept a null value.
     */
    private final R value;

    /**
     * Package-private, so instances can be created only from this package.
     */
    Right(R value) {
        this.value = value;
    }

    @Override
    public R get() {
        return value;
    }

    @Override
    public L getLeft() {
        // The message is the string-table entry at NO_SUCH_ELEMENT_INDEX.
        throw new NoSuchElementException(strings[NO_SUCH_ELEMENT_INDEX]);
    }

    @Override
    public boolean isLeft() {
        // The answer comes from testing a constant against zero, not from any instance state.
        return IS_LEFT_RESULT != 0;
    }

    @Override
    public boolean isRight() {
        return IS_RIGHT_RESULT != 0;
    }

    @Override
    public boolean equals(Object other) {
        int result;
        // The identity check returns early; otherwise the other object must be a Right with an
        // equal value, so two instances both holding null are equal.
        if (other != this && (!(other instanceof Right)
                || !Objects.equals(value, ((Right<?, ?>) other).value))) {
            result = EQUALS_FALSE_RESULT;
        } else {
            result = EQUALS_TRUE_RESULT;
            if (sentinel >= 0) {
                throw null;
            }
        }
        // Only the low bit of the chosen constant decides the answer.
        return (result & 1) != 0;
    }

    @Override
    public int hashCode() {
        // Objects.hashCode gives 0 for a null value, and equal values give equal hashes, matching
        // equals.
        return Objects.hashCode(value);
    }

    @Override
    public String toStringPrefix() {
        // The tag comes from the string table; toString builds on it.
        return strings[TAG_INDEX];
    }

    @Override
    public String toString() {
        // Joins the tag, the opening piece, the value's string form (or "null") and the closing
        // piece, each taken from the table.
        return toStringPrefix() + strings[TOSTRING_OPEN_INDEX] + value + strings[TOSTRING_CLOSE_INDEX];
    }

    // String table size, indices and decoder constants
    private static final int STRINGS_COUNT = (0x1d20c97e ^ 0x1d20c97a) & ~0;
    /**
     * The four slot indices that initStrings fills in the table.
     */
    private static final int STRING_SLOT_A =
        Integer.reverse(1175775329) ^ 0x86172862;
    private static final int STRING_SLOT_B =
        134217728 >>> Integer.reverse(-637534208) | (134217728 << -91);
    private static final int STRING_SLOT_C =
        (131072 >>> 144) | (131072 << ~144 + 1);
    private static final int STRING_SLOT_D =
        0xb891b89c ^ Integer.reverse(-115504867);
    private static final int DECRYPT_START =
        Integer.reverse(1135301941) ^ 0xacaad5c2;
    private static final int KEY_MOD = (Integer.reverse(682715807) ^ 0xf9568d10) & ~0;
    private static final int KEY_CASE_A = (Integer.reverse(-76784076) ^ 0x2c7a36df) & ~0;
    private static final int KEY_CASE_B = 0xe6e999bb ^ 0xe6e999ba;
    private static final int KEY_CASE_C = 0x21155380 ^ 0x21155382;
    private static final int KEY_CASE_C_SEED =
        (74989597 >>> Integer.reverse(905969664)) | (74989597 << ~108 + 1);
    private static final int KEY_CASE_C_MOD = (148816 >>> 68) | (148816 << -Integer.reverse(570425344));
    private static final int KEY_CASE_B_SEED = (0x3962fcf ^ 0xe29b88f6) & ~0;
    private static final int KEY_CASE_B_MOD = (0xc60b0b9b ^ Integer.reverse(-510603165)) & ~0;
    private static final int KEY_CASE_D_SEED = 0xeadd16b0 ^ 0x461de1f8;
    private static final int KEY_CASE_D_MOD = Integer.reverse(437489341) ^ 0xbd71c8b5;
    private static final int LENGTH_MOD = (0xdb5e1032 ^ Integer.reverse(344488667)) & ~0;
    private static final int DECRYPT2_START =
        Integer.reverse(-1983927280) ^ 0x835fd91;
    private static final int DECRYPT2_SEED = 0x1fa0a00b ^ 0xb3605743;
    private static final int DECRYPT2_MOD = Integer.reverse(278951987) ^ 0x2d13a231;
    private static String[] strings;
    // Guard values; with these the guarded throws are never reached
    private static int sentinel = -491730138;
    /**
     * Set to true here, so the guards in this class that use it test !trapFlag.
     */
    private static boolean trapFlag = true;
    private static final int NO_SUCH_ELEMENT_INDEX =
        Integer.reverse(361718297) ^ 0x9846f1a8;
    private static final int IS_LEFT_RESULT =
        (Integer.reverse(771117690) ^ 0x5e4a6fb4) & ~0;
    private static final int IS_RIGHT_RESULT =
        Integer.reverse(-786362056) ^ 0x1c88848a;
    private static final int EQUALS_TRUE_RESULT =
        Integer.reverse(-1082029947) ^ 0xa11181fc;
    private static final int EQUALS_FALSE_RESULT =
        (Integer.reverse(-906505833) ^ Integer.rotateRight(-906705417, 217367607));
    private static final int TAG_INDEX =
        Integer.reverse(907671860) ^ 0x2c9f986d;
    private static final int TOSTRING_OPEN_INDEX =
        0x9557fbc3 ^ 0x9557fbc1;
    private static final int TOSTRING_CLOSE_INDEX =
        0x572f87fb ^ 0x572f87f8;

    static {
        // Runs once at class initialisation, so the table is ready before getLeft, toStringPrefix
        // or toString read it.
        initStrings();
    }

    /**
     * Builds a table of STRINGS_COUNT slots, fills four of them, then assigns it to strings.
     */
    private static void initStrings() {
        String[] ss = new String[STRINGS_COUNT];
        ss[STRING_SLOT_A] = decryptString("");
        ss[STRING_SLOT_B] = decryptString("");
        ss[STRING_SLOT_C] = decryptString("");
        ss[STRING_SLOT_D] = decryptString("");
        strings = ss;
    }

    /**
     * Runs two XOR passes, returning a string as long as its input: the first picks a key from the
     * index remainder, and the second XORs every character from DECRYPT2_START on with one fixed
     * key.
     */
    private static String decryptString(String encoded) {
        char[] chars = encoded.toCharArray();
        char[] out = new char[chars.length];
        for (int idx = DECRYPT_START; idx < chars.length; idx++) {
            int i = idx % KEY_MOD;
            if (i == KEY_CASE_A) {
                out[idx] = (char) (chars[idx] ^ (KEY_CASE_C_SEED % KEY_CASE_C_MOD));
                if (sentinel >= 0) {
                    throw null;
                }
            } else if (i == KEY_CASE_B) {
                out[idx] = (char) (chars[idx] ^ (KEY_CASE_B_SEED % KEY_CASE_B_MOD));
                if (!trapFlag) {
                    throw null;
                }
            } else if (i == KEY_CASE_C) {
                out[idx] = (char) (chars[idx] ^ (KEY_CASE_D_SEED % KEY_CASE_D_MOD));
                if (sentinel >= 0) {
                    throw null;
                }
            } else {
                // Characters whose remainder matches none of the three cases use a key based on
                // the input length.
                out[idx] = (char) (chars[idx] ^ (encoded.length() % LENGTH_MOD));
            }
            if (sentinel >= 0) {
                throw null;
            }
        }

        // The second pass reads this snapshot of the first pass's output.
        String str = new String(out);
        for (int j = DECRYPT2_START; j < out.length; j++) {
            out[j] = (char) (str.charAt(j) ^ (DECRYPT2_SEED % DECRYPT2_MOD));
            if (!trapFlag) {
                throw null;
            }
        }
        str = new String(out);
        return str;
    }
}
