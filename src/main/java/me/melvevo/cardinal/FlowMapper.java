/*
 * Wraps a flow and hands a caller's mapper function to it, checking it for null first. The static
 * initializer runs initMessages once at class load: it builds the messages table through decode
 * and stores it in the static field. map reads one entry of that table as the message for the null
 * check. copy reuses map with the identity function, so both go through the same check and the
 * same delegation to the wrapped flow.
 */
package me.melvevo.cardinal;

import java.util.Objects;
import java.util.function.Function;

/**
 * Intermediate step for dataflow transformations, handing a mapper function
 * to the wrapped data flow.
 *
 * @param <T1> the type handled by the previous step
 */
public class FlowMapper<T1> {
    /**
     * The step every map call delegates to; it is set once in the constructor and never replaced.
     */
    private final ChainableFuture<T1> flow;
    /**
     * Filled only by initMessages during class initialization and read by map; it stays null until
     * then.
     */
    private static String[] messages;
    private static final int NULL_MESSAGE_INDEX = Integer.reverse(1213904671) ^ 0xf8ed5a12;
    private static final int MESSAGE_COUNT = (134217728 >>> Integer.reverse(-553648128) | 134217728 << -251)
            & ~0;
    private static final int NULL_MESSAGE_SLOT = Integer.rotateRight(852966447, 1133197161)
            ^ Integer.reverse(2044107240);
    private static final int START = (Integer.reverse(-432743241) ^ 0xed3b2c67) & ~0;
    private static final int PERIOD = (0x635eb5 ^ Integer.rotateRight(13024610, -763200703)) & ~0;
    private static final int CASE_FIRST = Integer.reverse(645505231)
            ^ Integer.rotateRight(-1637551355, -1477180496);
    private static final int CASE_SECOND = 32 >>> 133 | 32 << ~133 + 1;
    private static final int CASE_THIRD = Integer.reverse(-1698834853) ^ 0xda6bbd5b;
    private static final int FIRST_KEY_BASE = 1457277823 >>> Integer.reverse(1879048192) | 1457277823 << -14;
    private static final int FIRST_KEY_MOD = Integer.reverse(-536788166) ^ 0x5cc2a452;
    private static final int SECOND_KEY_BASE = 7098461 >>> Integer.reverse(-402653184) | 7098461 << ~23 + 1;
    private static final int SECOND_KEY_MOD = (34560 >>> 198 | 34560 << -198) & ~0;
    private static final int THIRD_KEY_BASE = -1291592414 >>> 226
            | -1291592414 << ~Integer.rotateRight(59244544, 680800082) + 1;
    private static final int THIRD_KEY_MOD = Integer.rotateRight(-1513331216, 1286466935) ^ 0x98cbe1a6;
    private static final int LENGTH_KEY_MOD = 0x2f6fe7e8 ^ Integer.reverse(1332213492);
    private static final int SECOND_PASS_START = Integer.reverse(1595658519)
            ^ Integer.rotateRight(1052386038, 357137974);
    private static final int FINAL_KEY_BASE = -1396639928 >>> 64 | -1396639928 << ~64 + 1;
    private static final int FINAL_KEY_MOD = Integer.reverse(-762759425) ^ 0x27cc2b4b;

    static {
        // Must run before any instance can call map, because map indexes messages; a static block
        // gives that order at class load.
        initMessages();
    }

    public FlowMapper(ChainableFuture<T1> flow) {
        this.flow = flow;
    }

    /**
     * Maps a mapper function for the concrete flow action.
     *
     * @param map the mapper function
     * @param <R> the result type
     * @return the resulting data flow container
     */
    public <R> ChainableFuture<R> map(Function<? super T1, ? extends R> map) {
        // requireNonNull throws NullPointerException before the flow is touched, so a null mapper
        // never reaches the wrapped step.
        return flow.map(Objects.requireNonNull(map, messages[NULL_MESSAGE_INDEX]));
    }

    /**
     * Maps nothing, simply passing the input result automatically.
     *
     * @return the resulting data flow container
     */
    public ChainableFuture<T1> copy() {
        // Function.identity() returns its argument, so the mapping step passes each result through
        // as is, with the same null check as map.
        return map(Function.identity());
    }

    /**
     * The array is filled locally and only then assigned to messages, so the field never holds a
     * partly built table.
     */
    private static void initMessages() {
        String[] decoded = new String[MESSAGE_COUNT];
        decoded[NULL_MESSAGE_SLOT] = decode("");
        messages = decoded;
    }

    // XORs each character with a key picked by its position, then applies a second XOR pass
    private static String decode(String encoded) {
        char[] input = encoded.toCharArray();
        char[] output = new char[input.length];
        int index = START;
        while (index < input.length) {
            // The remainder of the index modulo PERIOD picks which of the four keys this character
            // uses; the key is its modulo expression, because % binds tighter than ^.
            int slot = index % PERIOD;
            if (slot == CASE_FIRST)
                output[index] = (char) (input[index] ^ FIRST_KEY_BASE % FIRST_KEY_MOD);
            else if (slot == CASE_SECOND)
                output[index] = (char) (input[index] ^ SECOND_KEY_BASE % SECOND_KEY_MOD);
            else if (slot == CASE_THIRD)
                output[index] = (char) (input[index] ^ THIRD_KEY_BASE % THIRD_KEY_MOD);
            else
                output[index] = (char) (input[index] ^ encoded.length() % LENGTH_KEY_MOD);
            index++;
        }

        // The second pass reads from this snapshot of the first pass rather than from the array it
        // is writing.
        String result = new String(output);
        int position = SECOND_PASS_START;
        while (position < output.length) {
            // Casting the XOR result to char keeps the low 16 bits, so the output has the same
            // length as the input.
            output[position] = (char) (result.charAt(position) ^ FINAL_KEY_BASE % FINAL_KEY_MOD);
            position++;
        }

        result = new String(output);
        return result;
    }
}
