/*
 * SortKey holds the sortable entries that the rest of the package reads, writes and orders. read()
 * parses one entry from a DataInputStream in a fixed order: long values until a zero, then ints
 * when asked, then a length and that many raw bytes. writeTo() writes the same order, so an entry
 * reads back when both sides pass the same hasIntValues flag. compareTo() hands off to
 * compareKeys(). The static block sets the layout indexes, sizes and comparison results once.
 */
package me.brinotra.jcloak.natives;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Sortable entry: a list of non-zero long keys terminated by a zero, an optional
 * array of ints and a raw byte block. Without ints, entries are ordered by their
 * first long key; otherwise by the ints, then the block length, then the block bytes.
 */
public class SortKey implements Comparable {
    static {
        // Each constant is computed by bit operations on literals during class initialization and
        // then serves as an array size, start index, list index or return code, so changing one
        // changes the stream layout or the ordering.
        intCount = (0x5bc23e4e ^ 0x5bc23e4a) & ~0;
        intStart = Integer.reverse(-1286217253) ^ 0xdb87aacd;
        headerSize = (Integer.reverse(406777759) ^ 0xf9f77c18) & ~0;
        intArrayStart = Integer.reverse(2086894098) ^ 0x485ec63e;
        primaryIndex = Integer.reverse(877074975) ^ 0xf858e22c;
        secondaryIndex = Integer.reverse(-1861420693) ^ 0xd69f3089;
        lessResult = -1 >>> Integer.reverse(-553648128) | -1 << -251;
        greaterResult = 0x8001d7d7 ^ 0x8001d7d6;
        equalResult = Integer.rotateRight(-170833950, -710044212) ^ 0x7e2f5d14;
        startIndex = Integer.reverse(719573475) ^ 0xc78bc754;
        intLessResult = 0x9a51640 ^ Integer.reverse(-40412561);
        intGreaterResult = 0xc2f98979 ^ 0xc2f98978;
        shorterResult = 0x924afd6d ^ 0x6db50292;
        longerResult = (Integer.reverse(-588850691) ^ 0xbf9b673a) & ~0;
        byteStartIndex = Integer.reverse(1625176999) ^ 0xe5dc7b06;
        byteMask = 0x6296f4af ^ Integer.reverse(170879302);
        otherByteMask = Integer.reverse(211041320) ^ 0x143c29cf;
        lessByteResult = Integer.reverse(-760188985) ^ 0x1c09f2b4;
        greaterByteResult = Integer.reverse(-1180458343) ^ 0x9945c59c;
        equalByteResult = Integer.reverse(897722734) ^ 0x769441ac;
    }

    /**
     * Not final, so this list can be replaced after construction; compareKeys reads one element of
     * it.
     */
    ArrayList<Long> longKeys;
    final byte[] payload;
    private final int[] intValues;
    /**
     * Both flags are private and only ever set here; read and compareKeys throw a
     * NullPointerException if guardFlag is negative, and writeTo throws one if guardEnabled is
     * false.
     */
    private static int guardFlag = 1443330083;
    private static boolean guardEnabled = true;

    /**
     * References are stored without copying; a null intValues makes compareKeys order by long key
     * alone.
     */
    SortKey(ArrayList<Long> longKeys, int[] intValues, byte[] block) {
        this.longKeys = longKeys;
        this.intValues = intValues;
        this.payload = block;
    }

    /**
     * The static block above may assign these blank finals before their declaration because it
     * assigns them by simple name.
     */
    private static final int intCount, intStart, headerSize, intArrayStart;
    private static final int primaryIndex, secondaryIndex, lessResult, greaterResult, equalResult, startIndex;
    private static final int intLessResult, intGreaterResult, shorterResult, longerResult, byteStartIndex;
    private static final int byteMask, otherByteMask, lessByteResult, greaterByteResult, equalByteResult;

    /** Reads one entry; closes the stream and returns null when the entry has no long keys. */
    public static SortKey read(DataInputStream stream, boolean hasIntValues) {
        try {
            ArrayList<Long> longKeys = new ArrayList<>();

            while (true) {
                // Zero ends the list, so zero itself can never be kept as a key.
                long key = DataWriter.readValue(stream);

                if (key == 0) break;

                longKeys.add(key);

                if (guardFlag < 0) {
                    throw null;
                }
            }

            if (guardFlag < 0) {
                throw null;
            }

            // A caller reading entries in sequence can stop at null; the stream is already closed
            // by then.
            if (longKeys.isEmpty()) {
                stream.close();
                return null;
            }

            int[] intValues = null;

            if (hasIntValues) {
                // Reading starts at intStart, so any slots below it stay zero instead of coming
                // from the stream.
                intValues = new int[intCount];
                for (int i = intStart; i < intValues.length; ++i) {
                    intValues[i] = stream.readInt();

                    if (guardFlag < 0) {
                        throw null;
                    }
                }
            }

            // The length comes from DataWriter.readValue cast to int; readFully throws
            // EOFException if fewer bytes remain.
            byte[] payload = new byte[(int) DataWriter.readValue(stream)];

            stream.readFully(payload);

            return new SortKey(longKeys, intValues, payload);
        } catch (IOException e) {
            // Any IOException, EOFException included, becomes unchecked, and the stream is not
            // closed on this path.
            throw new RuntimeException(e);
        }
    }

    /** Writes the key layout and returns how many bytes were written. */
    int writeTo(DataOutputStream stream, boolean hasIntValues) throws IOException {
        // The returned count starts at headerSize and adds what each DataWriter.writeValue call
        // returns, 4 per writeInt, and the payload length.
        int written = headerSize;

        for (long key : longKeys) {
            written += DataWriter.writeValue(stream, key);

            if (!guardEnabled) {
                throw null;
            }
        }

        // zero marks the end of the long keys
        written += DataWriter.writeValue(stream, 0);

        if (hasIntValues) {
            // The output reads back only when intArrayStart and intStart cover the same slots.
            for (int i = intArrayStart; i < intValues.length; i++) {
                stream.writeInt(intValues[i]);

                written += 4;

                if (!guardEnabled) {
                    throw null;
                }
            }
        }

        // For a 3-byte payload, written grows by what writeValue returns for 3, plus 3 at the
        // return.
        written += DataWriter.writeValue(stream, payload.length);
        stream.write(payload);

        return written + payload.length;
    }

    /** Orders keys by the first long when no ints are present, else by ints, then the raw block. */
    public int compareKeys(SortKey other) {
        if (intValues == null) {
            // This entry's element at primaryIndex is compared against the other entry's element
            // at secondaryIndex.
            long a = longKeys.get(primaryIndex);
            long b = other.longKeys.get(secondaryIndex);

            if (a < b) return lessResult;
            else if (a > b) return greaterResult;
            else return equalResult;
        }

        // The first differing slot decides: if scanning starts at the first slot, {1,5} against
        // {1,7} ends at the second slot with intLessResult.
        for (int i = startIndex; i < intValues.length; i++) {
            if (intValues[i] < other.intValues[i]) return intLessResult;
            else if (intValues[i] > other.intValues[i]) return intGreaterResult;

            if (guardFlag < 0) {
                throw null;
            }
        }

        // Length is decided before content, so a shorter payload orders first whatever its bytes.
        if (payload.length < other.payload.length) return shorterResult;
        else if (payload.length > other.payload.length) return longerResult;

        for (int i = byteStartIndex; i < payload.length; i++) {
            // Each byte is ANDed with its mask before comparing, so the masks choose which bits of
            // the sign-extended byte take part.
            int left = payload[i] & byteMask;
            int right = other.payload[i] & otherByteMask;

            if (left < right) return lessByteResult;
            else if (left > right) return greaterByteResult;

            if (guardFlag < 0) {
                throw null;
            }
        }

        // Reached only when ints, payload length and every compared byte match.
        return equalByteResult;
    }

    @Override
    public int compareTo(Object o) {
        // An argument that is not a SortKey throws ClassCastException, since Comparable is used
        // raw.
        return compareKeys((SortKey) o);
    }
}
