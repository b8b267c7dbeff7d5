/*
 * Represents a sorted set with no elements that keeps only the comparator it was built with.
 * Element queries answer from class constants. The two poll methods throw
 * UnsupportedOperationException and first throws NoSuchElementException; their messages, and
 * toString, come from a shared string table. The static initializer fills that table through
 * decryptString during class initialization, before any instance is constructed. Because nothing
 * but the comparator is stored, asImmutable and descendingSet hand back this same object.
 */
package me.melvevo.cardinal;

import java.io.Serializable;
import java.util.Comparator;
import java.util.NoSuchElementException;

public final class EmptySortedSet<T> implements Serializable, SortedSetView<T>
{
    private static final long serialVersionUID = 1L;
    /**
     * Package-visible and only handed out by getComparator; no code in this class compares with
     * it.
     */
    final Comparator<T>       comparator;
    /**
     * Message table indexed by the int constants below; assigned once in initStrings during class
     * initialization.
     */
    private static String[] strings;

    private static int checkValue = -178946804;
    /**
     * Together with checkValue, this gates the throw null guards in decryptString; none of the
     * code in this class changes either field.
     */
    private static boolean checkFlag = false;

        private static final int pollFirstMessageIndex = (Integer.reverse(-255751363) ^ 0xbcd1830f) & ~0;
        private static final int emptyContains = Integer.reverse(1458967045) ^ 0xa0486f6a;
        private static final int emptyIsEmpty = 0xf697fdf9 ^ 0xf697fdf8;
        private static final int lastMessageIndex = 0x98194eb9 ^ Integer.rotateRight(-1487123444, -158880433);
        private static final int sizeValue = (Integer.reverse(984476410) ^ 0x5f57b55c) & ~0;
        private static final int noElementMessageIndex = (8388608 >>> Integer.reverse(1778384896) | 8388608 << -86) & ~0;
        private static final int toStringMessageIndex = (Integer.reverse(1623808722) ^ Integer.rotateRight(-693845678, -307606778))
                & ~0;
        private static final int stringCount = 67108864 >>> 184 | 67108864 << ~Integer.rotateRight(94208, -320748023) + 1;

        private static final int slot0 = Integer.reverse(-29303331) ^ 0xbbbb027f;
        private static final int slot1 = Integer.reverse(1456749462) ^ 0x69dc2b6b;
        private static final int slot2 = Integer.reverse(629200299) ^ 0xd5ab01a6;
        private static final int slot3 = 6 >>> Integer.reverse(-2113929216) | 6 << ~65 + 1;
        private static final int decodeStart = Integer.reverse(-2019273221) ^ 0xdfaa25e1;
        private static final int caseModulus = 512 >>> Integer.reverse(-536870912) | 512 << ~7 + 1;
        private static final int keyCase0 = (Integer.reverse(104222774) ^ 0x6c0a6c60) & ~0;
        private static final int keyCase1 = Integer.reverse(247065703) ^ 0xe6379d71;
        private static final int keyCase2 = Integer.reverse(-1460815706) ^ 0x651db717;
        private static final int keyCase0Key = 0xfeb34889 ^ 0x74378435;
        private static final int keyCase0Modulus = 18602 >>> 97 | 18602 << -97;
        private static final int keyCase1Key = 889522031 >>> Integer.reverse(-1728053248)
                | 889522031 << ~Integer.rotateRight(4896, 834652709) + 1;
        private static final int keyCase1Modulus = 0xa4846ed6 ^ 0xa4846cca;
        private static final int keyCase2Key = -871402358 >>> Integer.rotateRight(50, -1179751617)
                | -871402358 << ~Integer.reverse(637534208) + 1;
        private static final int keyCase2Modulus = Integer.reverse(-1090225548) ^ 0x2e5e2010;
        private static final int lengthModulus = Integer.reverse(1413657495) ^ 0xe9cd4330;
        private static final int secondPassStart = Integer.reverse(1858641449) ^ 0x94791376;
        private static final int secondPassKey = Integer.reverse(-1823668482) ^ 0xd3a04581;
        private static final int secondPassModulus = 0x4d83fb0 ^ Integer.reverse(1410456161);

    static
    {
        initStrings();
    }

    /**
     * The unchecked cast narrows the wildcard to Comparator<T> so that getComparator can return it
     * typed to the set's own element type.
     */
    EmptySortedSet(final Comparator<? super T> comparator)
    {
        this.comparator = (Comparator<T>)comparator;
    }

    @Override
    public Kind getKind()
    {
        return Kind.EMPTY;
    }

    @Override
    public Comparator<T> getComparator()
    {
        return this.comparator;
    }

    /**
     * The argument is ignored; the answer depends only on whether emptyContains is non-zero.
     */
    @Override
    public boolean contains(final T o)
    {
        return emptyContains != 0;
    }

    public EmptySortedSet<T> asImmutable()
    {
        return this;
    }

    @Override
    public Optional<T> findCeiling(final T o)
    {
        return Optional.absent();
    }

    @Override
    public boolean isEmpty()
    {
        return emptyIsEmpty != 0;
    }

    /**
     * Throws instead of returning a view; the message text comes from the decoded string table.
     */
    @Override
    public SortedSetView<T> pollFirst()
    {
        throw new UnsupportedOperationException(strings[pollFirstMessageIndex]);
    }

    @Override
    public SortedSetView<T> pollLast()
    {
        throw new UnsupportedOperationException(strings[lastMessageIndex]);
    }

    @Override
    public int size()
    {
        return sizeValue;
    }

    /**
     * There is no element to return, so this always throws, with its message taken from the table.
     */
    @Override
    public T first()
    {
        throw new NoSuchElementException(strings[noElementMessageIndex]);
    }

    @Override
    public String toString()
    {
        return strings[toStringMessageIndex];
    }

    /**
     * Returns this instance unchanged, so the comparator is not reversed either.
     */
    @Override
    public SortedSetView descendingSet()
    {
        return this.asImmutable();
    }

    /**
     * Builds a fresh array of stringCount slots and decodes one literal into each of the four slot
     * indices; the strings field is assigned only after the array is filled.
     */
    private static void initStrings()
    {
        final String[] ss = new String[stringCount];
        ss[slot0] = decryptString("");
        ss[slot1] = decryptString("");
        ss[slot2] = decryptString("");
        ss[slot3] = decryptString("");
        strings = ss;
    }

    // Decodes an encoded string literal with a position-dependent XOR key.
    private static String decryptString(final String input)
    {
        final char[] chars = input.toCharArray();
        final char[] out = new char[chars.length];
        // The first pass chooses a key for each position: index % caseModulus selects one of three
        // fixed keys, and any other remainder falls back to the input length reduced by
        // lengthModulus. Positions below decodeStart are never written and stay char zero in out.
        for (int index = decodeStart; index < chars.length; ++index) {
            final int slot = index % caseModulus;
            if (slot == keyCase0) {
                // Because % binds tighter than ^, the key is reduced modulo keyCase0Modulus first
                // and only the remainder is XORed with the character; the char cast keeps the low
                // 16 bits.
                out[index] = (char) (chars[index] ^ keyCase0Key % keyCase0Modulus);
                // throw null raises a NullPointerException, so decoding aborts if checkFlag has
                // been set.
                if (checkFlag) {
                    throw null;
                }
            } else if (slot == keyCase1) {
                out[index] = (char) (chars[index] ^ keyCase1Key % keyCase1Modulus);
                if (checkValue >= 0) {
                    throw null;
                }
            } else if (slot == keyCase2) {
                out[index] = (char) (chars[index] ^ keyCase2Key % keyCase2Modulus);
                if (checkValue >= 0) {
                    throw null;
                }
            } else {
                out[index] = (char)(chars[index] ^ input.length() % lengthModulus);
            }
            // Checked after every position, so a non-negative checkValue stops decoding at the
            // first character processed.
            if (checkValue >= 0) {
                throw null;
            }
        }
        String result = new String(out);
        // The second pass XORs every position from secondPassStart onward with one fixed reduced
        // key, reading from the first-pass result; out is reused, so positions before that start
        // keep their first-pass values.
        for (int j = secondPassStart; j < out.length; ++j) {
            out[j] = (char) (result.charAt(j) ^ secondPassKey % secondPassModulus);
            if (checkFlag) {
                throw null;
            }
        }
        // A new String is needed because the String(char[]) constructor copies the array, so the
        // second-pass edits to out never reach the earlier result.
        result = new String(out);
        return result;
    }
}
