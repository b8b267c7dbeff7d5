/*
 * Base class for a persistent hash array mapped trie. The public lookups and updates hash the key
 * with Objects.hashCode and pass an operation constant, the hash and the key to the abstract
 * getEntry, getValueOrElse or updateEntry, which subclasses implement per node kind. Static
 * helpers find a level's index bits, the matching bitmap bit and the dense slot index, and the
 * array helpers always build a new array instead of writing into their input. Iteration, keys,
 * values and toString all run through nodeStream, and toString takes its delimiters from a string
 * table built once when the class is initialized.
 */
package me.melvevo.cardinal;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Objects;

/**
 * Abstract base class for Hash Array Mapped Trie (HAMT) implementations.
 * Provides common functionality for persistent hash maps.
 */
public abstract class AbstractHamtMap<K, V> implements PersistentMap<K, V> {

    // Structural constants
    static final int SHIFT = 5;
    /**
     * 1 << 5 gives 32 slots per node; the next two lines halve and quarter that to 16 and 8.
     */
    static final int BRANCHES = 1 << SHIFT;
    static final int HALF_BRANCHES = BRANCHES >> 1;
    static final int ARRAY_SIZE_HINT = BRANCHES / 4;

    /**
     * Filled once by initStrings during class initialization and only read afterwards, by toString
     * through the STR_ indices.
     */
    private static String[] STRINGS;

    // Guard values checked inside the string decoder loops
    private static int guardValue = -703471991;
    private static boolean guardEnabled = true;

    /**
     * These constants are computed at class initialization from bit reversals, rotations and XORs,
     * so changing any literal changes the value completely; read the whole expression, not the
     * name.
     */
    private static final int MASK = (Integer.reverse(-1640796270) ^ 0x49f6cc66) & ~0;
    private static final int SEED_BIT = 32 >>> Integer.rotateRight(655360, -41405487)
            | 32 << ~Integer.reverse(-1610612736) + 1;
    private static final int BELOW_OFFSET = 0x4ae9b4d4 ^ Integer.reverse(-1423075502);
    /**
     * Java uses only the low five bits of an int shift distance, so a negative distance such as
     * -93 is legal.
     */
    private static final int ARRAY_REMOVE_DELTA = 536870912 >>> Integer.reverse(-1174405120)
            | 536870912 << -93;
    private static final int ZERO = (Integer.reverse(-140673186) ^ 0x7afeb9ef) & ~0;
    private static final int ZERO_DEST = Integer.reverse(2101885302) ^ 0x6e9c12be;
    private static final int REMOVE_SKIP = 0xeb1b432a ^ Integer.reverse(-725428009);
    private static final int TAIL_OFFSET = Integer.reverse(2105503857) ^ 0x8e0efebf;
    private static final int ARRAY_INSERT_DELTA = Integer.reverse(1255907012) ^ 0x2379db53;
    private static final int ZERO_SRC = (Integer.reverse(-1728499602) ^ 0x760c9f19) & ~0;
    private static final int ZERO_DEST_INSERT = (Integer.reverse(24453620) ^ 0x2f84ae80) & ~0;
    private static final int ONE = 1;
    private static final int GET_OP = (Integer.reverse(-249748789) ^ 0xd344b88f) & ~0;
    private static final int GET_OR_ELSE_OP = Integer.reverse(-1730312378) ^ 0x62e1bb19;
    private static final int UPDATE_OP = Integer.reverse(-1863719831) ^ 0x96279709;
    private static final int REMOVE_OP = Integer.reverse(939153594) ^ 0x5d1a5fec;

    // String table indices
    private static final int STR_PREFIX = Integer.reverse(-851709692) ^ 0x208fdcb3;
    private static final int STR_SEPARATOR = 0x59864950 ^ Integer.reverse(-1970118246);
    private static final int STR_SUFFIX = 2;
    private static final int STR_KEY_VALUE_SEP = Integer.reverse(2102051376) ^ 0xc4352bd;

    // String decoding constants
    private static final int STRING_COUNT = (Integer.reverse(1524958409) ^ 0x9320a75e) & ~0;
    private static final int TABLE_INDEX_0 = (Integer.reverse(-883693500) ^ 0x2217cad3) & ~0;
    private static final int TABLE_INDEX_1 = (Integer.reverse(-1511548163) ^ 0xbf59e7a4) & ~0;
    private static final int TABLE_INDEX_2 = 2;
    private static final int TABLE_INDEX_3 = 3;
    private static final int START_INDEX = Integer.reverse(-191597823) ^ 0x80ce292f;
    private static final int KEY_MOD = Integer.rotateRight(-533117261, -1593393254) ^ 0xe51acfc;
    private static final int DECODE_CASE_0 = Integer.reverse(-1659433608) ^ 0x1eb0e8b9;
    private static final int DECODE_CASE_1 = 0x2ef396c0 ^ Integer.reverse(-2090217612);
    private static final int DECODE_CASE_2 = Integer.reverse(-1596331473) ^ 0xf4579b07;
    private static final int DECODE_MOD_A = 0x11a1660c;
    private static final int DECODE_MOD_B = 0x2455;
    private static final int DECODE_KEY_C = Integer.rotateRight(326651812, -544546381)
            ^ Integer.reverse(-1357807117);
    private static final int DECODE_MOD_C = 540;
    private static final int DECODE_KEY_B = (Integer.reverse(2064312339) ^ 0x64d7a796) & ~0;
    private static final int DECODE_MOD_D = 237;
    private static final int DECODE_MOD_E = (Integer.reverse(-451840779) ^ 0xaf2e89bd) & ~0;
    private static final int SECOND_PASS_START = Integer.reverse(-673950474) ^ 0x6f2a2beb;
    private static final int SECOND_PASS_KEY = Integer.reverse(-1489223772) ^ 0x893ccbad;
    private static final int SECOND_PASS_MOD = 0x8e422a5d ^ Integer.reverse(-486216686);

    static {
        // Runs before any instance exists, so toString can always index STRINGS.
        initStrings();
    }

    private static void initStrings() {
        // Every TABLE_INDEX_ value must be below STRING_COUNT; otherwise class initialization
        // fails and the class cannot be used at all.
        String[] s = new String[STRING_COUNT];
        s[TABLE_INDEX_0] = decodeString("");
        s[TABLE_INDEX_1] = decodeString("");
        s[TABLE_INDEX_2] = decodeString("");
        s[TABLE_INDEX_3] = decodeString("");
        // The field is assigned only after all four slots are set, so it is never seen partly
        // filled.
        STRINGS = s;
    }

    /**
     * Two XOR passes over a char copy of the input; the output always has the same length as the
     * input.
     */
    private static String decodeString(String encoded) {
        char[] temp = encoded.toCharArray();
        char[] result = new char[temp.length];

        // First pass: index-dependent XOR
        for (int i = START_INDEX; i < temp.length; i++) {
            // The position modulo KEY_MOD picks one of three fixed keys, and every other position
            // falls through to the length-based key.
            int position = i % KEY_MOD;
            if (position == DECODE_CASE_0) {
                result[i] = (char) (temp[i] ^ (DECODE_MOD_A % DECODE_MOD_B));
                if (!guardEnabled) {
                    throw null;
                }
            } else if (position == DECODE_CASE_1) {
                result[i] = (char) (temp[i] ^ (DECODE_KEY_C % DECODE_MOD_C));
                if (!guardEnabled) {
                    throw null;
                }
            } else if (position == DECODE_CASE_2) {
                result[i] = (char) (temp[i] ^ (DECODE_KEY_B % DECODE_MOD_D));
                if (guardValue >= 0) {
                    throw null;
                }
            } else {
                // This key depends on the length of the whole input, so the same character can
                // decode differently in strings of different lengths.
                result[i] = (char) (temp[i] ^ (encoded.length() % DECODE_MOD_E));
            }
            if (!guardEnabled) {
                throw null;
            }
        }

        // Convert to string and second pass
        String intermediate = new String(result);
        // Characters before SECOND_PASS_START keep their first-pass value, and every later
        // character is XORed again with one fixed key.
        for (int i = SECOND_PASS_START; i < result.length; i++) {
            result[i] = (char) (intermediate.charAt(i) ^ (SECOND_PASS_KEY % SECOND_PASS_MOD));
            if (guardValue >= 0) {
                throw null;
            }
        }

        return new String(result);
    }

    /**
     * Calculates the bit position for the given shift and hash code.
     */
    static int hashFragment(int shift, int hashCode) {
        // The unsigned shift keeps negative hash codes from sign-extending before MASK keeps the
        // bits for this level.
        return (hashCode >>> shift) & MASK;
    }

    /**
     * Calculates the bit mask for the leaf position.
     */
    static int bitFor(int position) {
        // The shift distance is taken modulo 32, so every fragment value maps to one of 32 bit
        // positions.
        return SEED_BIT << position;
    }

    /**
     * Counts the number of bits below the given bitpos in bitmap.
     */
    static int countBitsBelow(int bitmap, int bitpos) {
        // Counts the set bitmap bits left after masking with a value derived from bitpos, which
        // gives the slot's index in the compressed child array.
        return Integer.bitCount(bitmap & (bitpos - BELOW_OFFSET));
    }

    /**
     * Replaces an element in a copy of the array.
     */
    static Object[] replaceElement(Object[] original, int index, Object newElement) {
        // Arrays.copyOf makes a new array of equal length, so nodes still holding the original
        // keep seeing the old element.
        Object[] result = Arrays.copyOf(original, original.length);
        result[index] = newElement;
        return result;
    }

    /**
     * Removes an element from an array at the given index.
     */
    static Object[] removeElement(Object[] original, int index) {
        // The result is shorter by ARRAY_REMOVE_DELTA; the first copy keeps the elements before
        // index, and the second moves the tail down over the removed slot.
        Object[] result = new Object[original.length - ARRAY_REMOVE_DELTA];
        System.arraycopy(original, ZERO, result, ZERO_DEST, index);
        // Any index outside the array makes System.arraycopy throw IndexOutOfBoundsException.
        System.arraycopy(original, index + REMOVE_SKIP, result, index,
                        original.length - index - TAIL_OFFSET);
        return result;
    }

    /**
     * Inserts an element into an array at the given index.
     */
    static Object[] insertElement(Object[] original, int index, Object element) {
        // The new array is sized before copying; the prefix before index goes first, then the
        // element is written into the gap.
        Object[] result = new Object[original.length + ARRAY_INSERT_DELTA];
        System.arraycopy(original, ZERO_SRC, result, ZERO_DEST_INSERT, index);
        result[index] = element;
        // The tail moves up by one. Example: length 3 and index 1 copy original[1..2] into
        // result[2..3], so result needs at least 4 slots. Index equal to the length copies nothing
        // and appends.
        System.arraycopy(original, index, result, index + ONE, original.length - index);
        return result;
    }

    /**
     * Internal method to get value for key.
     */
    abstract Optional<V> getEntry(int shift, int hash, K key);

    /**
     * Internal method to get the value for key, or the given value when there is none.
     */
    abstract V getValueOrElse(int shift, int hash, K key, V value);

    /**
     * Internal method for structural updates (put/remove).
     */
    abstract AbstractHamtMap<K, V> updateEntry(int shift, int hash, K key,
                                               V value, EntryUpdate updateType);

    /**
     * Creates a lazy iterable of node elements in the trie.
     */
    LazyStream<HashTrieNode<K, V>> nodeStream() {
        // A new NodeIterator is built on every call, so each stream starts its walk at this node.
        return new NodeIterator<>(this);
    }

    @Override
    public LazyStream<Pair<K, V>> entrySet() {
        // Each visited node becomes a fresh Pair built with Tuple.of.
        return nodeStream().map(entry ->
            Tuple.of(entry.getKey(), entry.getValue()));
    }

    @Override
    public LazyStream<K> keys() {
        return nodeStream().map(HashTrieNode::getKey);
    }

    @Override
    public LazyStream<V> values() {
        return nodeStream().map(HashTrieNode::getValue);
    }

    @Override
    public Optional<V> find(K key) {
        // Objects.hashCode returns 0 for null, so a null key is hashed here instead of throwing.
        return getEntry(GET_OP, Objects.hashCode(key), key);
    }

    @Override
    public V getOrElse(K key, V value) {
        // The fallback value is passed down unchanged, and subclasses decide when to return it.
        return getValueOrElse(GET_OR_ELSE_OP, Objects.hashCode(key), key, value);
    }

    @Override
    public boolean containsKey(K key) {
        // Costs one full lookup through find plus the Optional it builds.
        return find(key).isPresent();
    }

    @Override
    public PersistentMap<K, V> withPut(K key, V value) {
        // The PUT tag makes updateEntry insert a new key or replace an existing one.
        return updateEntry(UPDATE_OP, Objects.hashCode(key), key, value, EntryUpdate.PUT);
    }

    @Override
    public PersistentMap<K, V> without(K key) {
        // Removal needs no value, so null is passed along with the REMOVE tag.
        return updateEntry(REMOVE_OP, Objects.hashCode(key), key, null, EntryUpdate.REMOVE);
    }

    @Override
    public final String toString() {
        // Each entry is printed as key, separator and value; string concatenation prints null keys
        // or values as "null".
        return entrySet()
            .map(pair -> pair.first + STRINGS[STR_KEY_VALUE_SEP] + pair.second)
            .join(STRINGS[STR_PREFIX], STRINGS[STR_SEPARATOR], STRINGS[STR_SUFFIX]);
    }

    @Override
    public Iterator iterator() {
        // Returns the entry stream itself as the iterator, so each call starts a new traversal
        // through nodeStream.
        return entrySet();
    }
}
