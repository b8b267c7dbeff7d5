/*
 * At class load, probes whether a class named in a decoded string table can be loaded, and only if
 * it can, fills the public static fields with java.sql.Date and Timestamp adapters and the shared
 * time, calendar and number resolvers; otherwise every one of those fields is null. The table is
 * built by a private two-pass XOR decoder before the probe runs, so callers must check
 * sqlAvailable or the fields for null before use.
 */
package me.melvevo.cardinal;

import java.sql.Date;
import java.sql.Timestamp;

/**
 * Provides the adapters for the SQL date types together with the matching
 * resolvers.
 *
 * These fields will be set to null if {@link #sqlAvailable} is false.
 */
public final class SqlTypeAdapters {

    private SqlTypeAdapters() {}

    /**
     * Whether SQL support is available.
     */
    public static final boolean sqlAvailable;

    /**
     * Null whenever sqlAvailable is false; set once in the static block.
     */
    public static DateAdapter<? extends java.util.Date> dateFactory;
    public static DateAdapter<? extends java.util.Date> timestampFactory;
    public static Resolver timeFactory;
    public static Resolver calendarFactory;
    public static Resolver numberFactory;

    // Decoded names, filled by initStrings()
    private static String[] stringTable;

    /**
     * Most of these constants call Integer.reverse, so they are not compile-time constants and are
     * assigned in textual order; they must stay above the static block, or decode would read them
     * while still zero.
     */
    private static final int PROBE_INDEX = Integer.reverse(-1170660429) ^ 0xcdc49c5d;
    private static final int PROBE_FAILED_FLAGS = Integer.reverse(183323666) ^ 0x4832b750;
    private static final int STRING_COUNT = Integer.reverse(-1082701442) ^ 0x7e92eefc;
    private static final int STRING_SLOT = Integer.reverse(-1087537274) ^ 0x61feb4fd;
    private static final int FIRST_PASS_START = Integer.reverse(1185364333) ^ 0xb69ce562;
    private static final int KEY_CYCLE = 32768 >>> 109 | 32768 << -Integer.reverse(-1241513984);
    private static final int FIRST_SLOT = Integer.reverse(-1794911943) ^ 0x9c8bc0a9;
    private static final int SECOND_SLOT = 131072 >>> Integer.reverse(-1929379840) | 131072 << -177;
    private static final int THIRD_SLOT = 32 >>> Integer.reverse(654311424) | 32 << ~228 + 1;
    private static final int FIRST_SLOT_KEY = Integer.reverse(-536573520) ^ 0x462bdf1b;
    private static final int FIRST_SLOT_MODULUS = 0x24746bc2 ^ Integer.reverse(-370004444);
    private static final int SECOND_SLOT_KEY = 0x3f328a1c ^ Integer.reverse(-1094718921);
    private static final int SECOND_SLOT_MODULUS = 0xe4dffdc8 ^ Integer.reverse(738196263);
    private static final int THIRD_SLOT_KEY = 0x4d97a5b9 ^ 0xe15752f1;
    private static final int THIRD_SLOT_MODULUS = Integer.reverse(723729383) ^ 0xe7dcc439;
    private static final int LENGTH_MODULUS = 36096 >>> 167 | 36096 << ~Integer.reverse(-452984832) + 1;
    private static final int SECOND_PASS_START = Integer.reverse(1103617009) ^ 0x8fdbe382;
    private static final int SECOND_PASS_KEY = Integer.reverse(-117017685) ^ 0x790e97d7;
    private static final int SECOND_PASS_MODULUS = 0x755528c8 ^ Integer.reverse(-1778774939);

    static {
        // Runs first because the probe below indexes stringTable.
        initStrings();
        // A local is needed because the blank final sqlAvailable cannot be assigned in both the
        // try and the catch.
        boolean available;
        try {
            Class.forName(stringTable[PROBE_INDEX]);
            available = true;
        } catch (ClassNotFoundException e) {
            // On a failed probe the flag is the low bit of PROBE_FAILED_FLAGS rather than a
            // literal false.
            available = (PROBE_FAILED_FLAGS & 1) != 0;
        }
        sqlAvailable = available;

        if (sqlAvailable) {
            dateFactory = new DateAdapter<Date>(Date.class) {
                @Override
                protected Date adapt(java.util.Date value) {
                    // Copies only the epoch milliseconds from getTime; a null value throws
                    // NullPointerException.
                    return toSqlDate(value);
                }

                protected Date toSqlDate(java.util.Date value) {
                    return new Date(value.getTime());
                }
            };

            timestampFactory = new DateAdapter<Timestamp>(Timestamp.class) {
                @Override
                protected Timestamp adapt(java.util.Date value) {
                    return toTimestamp(value);
                }

                protected Timestamp toTimestamp(java.util.Date value) {
                    return new Timestamp(value.getTime());
                }
            };

            // The resolvers are shared singletons, not new instances.
            timeFactory = TimeResolver.INSTANCE;
            calendarFactory = CalendarResolver.INSTANCE;
            numberFactory = NumberResolver.INSTANCE;
        } else {
            dateFactory = null;
            timestampFactory = null;
            timeFactory = null;
            calendarFactory = null;
            numberFactory = null;
        }
    }

    // Builds the table of decoded names
    private static void initStrings() {
        // Only the STRING_SLOT entry is filled; the other entries stay null.
        String[] strings = new String[STRING_COUNT];
        strings[STRING_SLOT] = decode("");
        stringTable = strings;
    }

    // Reverses the two XOR passes applied to stored strings
    private static String decode(String encoded) {
        char[] input = encoded.toCharArray();
        char[] output = new char[input.length];
        int index = FIRST_PASS_START;
        // First pass: each char is XORed with a key picked by its index modulo KEY_CYCLE, using a
        // fixed key for FIRST_SLOT, SECOND_SLOT and THIRD_SLOT and the encoded length modulo
        // LENGTH_MODULUS for every other slot; positions below FIRST_PASS_START stay as zero chars
        // in output.
        while (index < input.length) {
            int slot = index % KEY_CYCLE;
            if (slot != FIRST_SLOT) {
                if (slot != SECOND_SLOT) {
                    if (slot != THIRD_SLOT) {
                        output[index] = (char) (input[index] ^ encoded.length() % LENGTH_MODULUS);
                    } else {
                        output[index] = (char) (input[index] ^ THIRD_SLOT_KEY % THIRD_SLOT_MODULUS);
                    }
                } else {
                    output[index] = (char) (input[index] ^ SECOND_SLOT_KEY % SECOND_SLOT_MODULUS);
                }
            } else {
                output[index] = (char) (input[index] ^ FIRST_SLOT_KEY % FIRST_SLOT_MODULUS);
            }
            index++;
        }
        // The second pass reads from this snapshot but writes into output, so positions below
        // SECOND_PASS_START keep their first-pass value.
        String decoded = new String(output);
        int position = SECOND_PASS_START;
        while (position < output.length) {
            output[position] = (char) (decoded.charAt(position) ^ SECOND_PASS_KEY % SECOND_PASS_MODULUS);
            position++;
        }
        // Rebuilt so the returned string includes the second pass.
        decoded = new String(output);
        return decoded;
    }

}
