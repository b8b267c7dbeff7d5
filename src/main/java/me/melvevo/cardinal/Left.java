/*
 * Holds the left value of a Choice and answers that interface from it: getLeft returns the stored
 * value, get always throws NoSuchElementException, and equals, hashCode and toString all depend
 * only on that value. The messages and toString pieces come from a static string table. The static
 * initializer first assigns every index and key constant, then calls initStrings, which fills the
 * table through decodeString. That order is needed because both methods read those constants.
 */
package me.melvevo.cardinal;

import java.io.Serializable;
import java.util.NoSuchElementException;
import java.util.Objects;

/**
 * Represents the left branch of a {@link Choice}.
 *
 * @param <L> the left value type
 * @param <R> the right value type
 */
public final class Left<L, R> implements Serializable, Choice<L, R> {
    private static final long serialVersionUID = 1L;

    /**
     * May be null; equals and hashCode go through Objects, so a null value compares and hashes
     * without throwing, and hashes to 0.
     */
    private final L left;

    /**
     * Shared by every instance and assigned only once, by initStrings during class initialization;
     * get, toStringPrefix and toString index into it.
     */
    private static String[] strings;
    private static int tamperState = -1932070946;
    private static boolean tampered = false;

    private static final int GET_MESSAGE_INDEX = (Integer.reverse(741426838) ^ 0x69628c34) & ~0;
    private static final int IS_LEFT_FLAG = 0x29be08b8 ^ Integer.reverse(-1659863660);
    private static final int IS_RIGHT_FLAG = (Integer.reverse(1935445942) ^ 0x6df13ace) & ~0;
    private static final int EQUAL_RESULT = 16384 >>> Integer.reverse(1946157056) | 16384 << ~46 + 1;
    private static final int NOT_EQUAL_RESULT = Integer.reverse(803940080) ^ 0xf64d7f4;
    private static final int PREFIX_INDEX = Integer.reverse(1098565059) ^ 0xc3a35e83;
    private static final int OPEN_INDEX;
    private static final int CLOSE_INDEX;
    private static final int STRING_COUNT;
    private static final int FIRST_SLOT;
    private static final int SECOND_SLOT;
    private static final int THIRD_SLOT;
    private static final int FOURTH_SLOT;
    private static final int DECODE_START;
    private static final int KEY_CYCLE;
    private static final int FIRST_PHASE;
    private static final int SECOND_PHASE;
    private static final int THIRD_PHASE;
    private static final int FIRST_KEY_BASE;
    private static final int FIRST_KEY_MODULUS;
    private static final int SECOND_KEY_BASE;
    private static final int SECOND_KEY_MODULUS;
    private static final int THIRD_KEY_BASE;
    private static final int THIRD_KEY_MODULUS;
    private static final int LENGTH_MODULUS;
    private static final int SECOND_PASS_START;
    private static final int SECOND_PASS_KEY_BASE;
    private static final int SECOND_PASS_KEY_MODULUS;

    static {
        // These must all be assigned before initStrings below runs: a static method reading a
        // blank final that is not yet assigned sees 0, which would change the table indices and
        // keys.
        OPEN_INDEX = 0xec6d7137 ^ 0xec6d7135;
        CLOSE_INDEX = (Integer.reverse(502877675) ^ 0xd7b29fbb) & ~0;
        STRING_COUNT = 0x6cb2fb9d ^ 0x6cb2fb99;
        FIRST_SLOT = Integer.reverse(1380474700) ^ 0x32fa124a;
        SECOND_SLOT = (Integer.reverse(-1285966517) ^ 0xd2ad9acc) & ~0;
        THIRD_SLOT = (Integer.reverse(1401360484) ^ 0x2608e1c8) & ~0;
        FOURTH_SLOT = Integer.reverse(1622155334) ^ 0x62040d05;
        DECODE_START = Integer.reverse(-1324187776) ^ 0x1fe488d;
        KEY_CYCLE = Integer.reverse(821651026) ^ 0x4a669f08;
        FIRST_PHASE = Integer.rotateRight(740083839, 1453848383)
                ^ Integer.rotateRight(570208371, 1045321937);
        SECOND_PHASE = (0xe453eefa ^ 0xe453eefb) & ~0;
        THIRD_PHASE = 0x91eb2b0 ^ 0x91eb2b2;
        FIRST_KEY_BASE = 488455699 >>> Integer.reverse(-1879048192) | 488455699 << -9;
        FIRST_KEY_MODULUS = (37204 >>> Integer.reverse(1174405120) | 37204 << ~98 + 1) & ~0;
        SECOND_KEY_BASE = 1258831876 >>> 202 | 1258831876 << ~202 + 1;
        SECOND_KEY_MODULUS = (939524100 >>> Integer.reverse(-1744830464) | 939524100 << ~25 + 1) & ~0;
        THIRD_KEY_BASE = Integer.reverse(1146004920) ^ 0xb165856a;
        THIRD_KEY_MODULUS = 31064064 >>> Integer.rotateRight(76021760, 858387027) | 31064064 << -145;
        LENGTH_MODULUS = 0x8ca199e5 ^ 0x8ca198ff;
        SECOND_PASS_START = Integer.reverse(-1098247731) ^ 0xb388517d;
        SECOND_PASS_KEY_BASE = 0xfdfaf3b3 ^ Integer.reverse(-551527286);
        SECOND_PASS_KEY_MODULUS = (Integer.reverse(-1694529412) ^ 0x3f033d49) & ~0;
        initStrings();
    }

    /**
     * Stores the argument without a null check; being package-private, instances are created only
     * from within this package.
     */
    Left(L left) {
        this.left = left;
    }

    @Override
    public R get() {
        // Throws no matter what the stored value is, because a left branch has no right value;
        // callers must check isRight or use getLeft.
        throw new NoSuchElementException(strings[GET_MESSAGE_INDEX]);
    }

    @Override
    public L getLeft() {
        return left;
    }

    @Override
    public boolean isLeft() {
        // Depends only on a class constant, never on the stored value, so every instance answers
        // the same.
        return IS_LEFT_FLAG != 0;
    }

    @Override
    public boolean isRight() {
        return IS_RIGHT_FLAG != 0;
    }

    @Override
    public boolean equals(Object o) {
        int result;
        // Equal when o is this same object, or another Left whose value matches by Objects.equals;
        // a Right holding an equal value fails the instanceof test.
        if (o != this && (!(o instanceof Left)
                || !Objects.equals(left, ((Left<?, ?>) o).left))) {
            result = NOT_EQUAL_RESULT;
        } else {
            result = EQUAL_RESULT;
            if (tampered) {
                throw null;
            }
        }
        // Only the lowest bit of the chosen constant decides the returned boolean.
        return (result & 1) != 0;
    }

    @Override
    public int hashCode() {
        // Uses the same single field as equals, so equal instances always get equal hash codes.
        return Objects.hashCode(left);
    }

    @Override
    public String toStringPrefix() {
        return strings[PREFIX_INDEX];
    }

    @Override
    public String toString() {
        // String concatenation renders a null value as the text null instead of throwing.
        return toStringPrefix() + strings[OPEN_INDEX] + left + strings[CLOSE_INDEX];
    }

    private static void initStrings() {
        // The array is sized by STRING_COUNT, and the four slot constants choose which entries
        // receive decoded text.
        String[] table = new String[STRING_COUNT];
        table[FIRST_SLOT] = decodeString("");
        table[SECOND_SLOT] = decodeString("");
        table[THIRD_SLOT] = decodeString("");
        table[FOURTH_SLOT] = decodeString("");
        // The table is published only after all four slots are filled, so readers never see a
        // half-built array.
        strings = table;
    }

    // Two XOR passes: a position-dependent key first, then a fixed key from SECOND_PASS_START on.
    private static String decodeString(String encoded) {
        char[] chars = encoded.toCharArray();
        char[] result = new char[chars.length];
        // The first pass starts at DECODE_START; any earlier position in result keeps the char 0
        // that new arrays hold.
        int index = DECODE_START;
        while (index < chars.length) {
            // The remainder of index by KEY_CYCLE picks one of four keys, so the key repeats in a
            // cycle along the string.
            int phase = index % KEY_CYCLE;
            if (phase != FIRST_PHASE) {
                if (phase != SECOND_PHASE) {
                    if (phase != THIRD_PHASE) {
                        // This key depends on the input length modulo LENGTH_MODULUS, so one char
                        // at one position decodes differently in strings of different lengths.
                        result[index] = (char) (chars[index] ^ encoded.length() % LENGTH_MODULUS);
                    } else {
                        result[index] = (char) (chars[index] ^ THIRD_KEY_BASE % THIRD_KEY_MODULUS);
                        if (tampered) {
                            throw null;
                        }
                    }
                } else {
                    result[index] = (char) (chars[index] ^ SECOND_KEY_BASE % SECOND_KEY_MODULUS);
                    if (tamperState >= 0) {
                        throw null;
                    }
                }
            } else {
                result[index] = (char) (chars[index] ^ FIRST_KEY_BASE % FIRST_KEY_MODULUS);
                if (tamperState >= 0) {
                    throw null;
                }
            }
            index++;
            // Because throw null raises NullPointerException, a non-negative tamperState stops
            // decoding partway through.
            if (tamperState >= 0) {
                throw null;
            }
        }
        // The second pass reads from this snapshot and writes into result, so each position from
        // SECOND_PASS_START on is XORed with the fixed key exactly once.
        String decoded = new String(result);
        index = SECOND_PASS_START;
        while (index < result.length) {
            result[index] = (char) (decoded.charAt(index) ^ SECOND_PASS_KEY_BASE % SECOND_PASS_KEY_MODULUS);
            index++;
            if (tamperState >= 0) {
                throw null;
            }
        }
        decoded = new String(result);
        return decoded;
    }
}
