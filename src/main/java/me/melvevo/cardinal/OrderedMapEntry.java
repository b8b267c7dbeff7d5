/*
 * Defines one ordered-map entry that is both a tree node and a node in a circular doubly-linked
 * list. The no-argument constructor makes a header linked to itself, and the other constructor
 * splices each new node between a given prev and next, so the list keeps link order while parent,
 * left, right and height serve the tree. equals compares key and value with null handling, and
 * hashCode XORs their hashes, using static constants for null parts and for results. getFirst and
 * getLast walk a subtree to its leftmost or rightmost node. A static string table is built once at
 * class load, and toString takes its separator from it.
 */
package me.melvevo.cardinal;

import java.util.Map;

final class OrderedMapEntry<K, V> implements Map.Entry<K, V> {
    /**
     * Final; the header keeps a null key, and regular nodes get theirs at construction.
     */
    final K key;
    /**
     * Neither constructor sets this, so it starts as null until setValue is called.
     */
    V value;

    // Tree node links
    OrderedMapEntry<K, V> parent;
    OrderedMapEntry<K, V> left;
    OrderedMapEntry<K, V> right;
    /**
     * In a header with no other nodes, next and prev both point back at the header itself.
     */
    OrderedMapEntry<K, V> next; // circular doubly-linked list
    OrderedMapEntry<K, V> prev;
    /**
     * Regular nodes start at DEFAULT_HEIGHT; the header is left at the int default of 0.
     */
    int height;

    /**
     * Create the list header, linked to itself.
     */
    OrderedMapEntry() {
        this.key = null;
        // The self-link makes the header a valid empty circular list, so the splicing constructor
        // can insert next to it without null prev or next links.
        this.next = this.prev = this;
    }

    /** Create a regular node and link it in between prev and next. */
    OrderedMapEntry(OrderedMapEntry<K, V> parent, K key,
                    OrderedMapEntry<K, V> next, OrderedMapEntry<K, V> prev) {
        this.parent = parent;
        this.key = key;
        this.height = DEFAULT_HEIGHT;
        this.next = next;
        this.prev = prev;
        // Points both neighbours at the new node; prev and next must be non-null and adjacent.
        // With header H alone, inserting N with next=H and prev=H gives H.next=N, H.prev=N,
        // N.next=H and N.prev=H.
        prev.next = next.prev = this;
    }

    @Override
    public K getKey() {
        return key;
    }

    @Override
    public V getValue() {
        return value;
    }

    @Override
    public V setValue(V newValue) {
        V oldValue = value;
        value = newValue;
        return oldValue;
    }

    @Override
    public boolean equals(Object obj) {
        // A null argument fails instanceof, so null and non-entry objects both go to the final
        // return.
        if (obj instanceof Map.Entry) {
            Map.Entry<?, ?> that = (Map.Entry<?, ?>) obj;
            // A null key matches only a null key; otherwise the key's own equals decides.
            if (key == null) {
                if (that.getKey() != null) {
                    return (NOT_EQUAL_RESULT & 1) != 0;
                }
                if (sentinel >= 0) {
                    throw null;
                }
            } else if (!key.equals(that.getKey())) {
                return (NOT_EQUAL_RESULT & 1) != 0;
            }
            if (value == null) {
                if (that.getValue() != null) {
                    return (NOT_EQUAL_RESULT & 1) != 0;
                }
                if (sentinel >= 0) {
                    throw null;
                }
            } else if (!value.equals(that.getValue())) {
                return (NOT_EQUAL_RESULT & 1) != 0;
            }
            // Reached only when both key and value matched; the answer is the low bit of
            // EQUAL_RESULT.
            int result = EQUAL_RESULT;
            if (sentinel >= 0) {
                throw null;
            }
            return (result & 1) != 0;
        }
        // Unlike the other branches, this tests the whole constant against zero, not its low bit.
        return NULL_NOT_EQUAL_RESULT != 0;
    }

    @Override
    public int hashCode() {
        int keyHash;
        if (key == null) {
            keyHash = NULL_KEY_HASH;
            if (trapFlag) {
                throw null;
            }
        } else {
            keyHash = key.hashCode();
        }
        int valueHash;
        if (value == null) {
            valueHash = NULL_VALUE_HASH;
            if (sentinel >= 0) {
                throw null;
            }
        } else {
            valueHash = value.hashCode();
        }
        // Equal key and value hashes cancel out: a String key "a" and String value "a" both hash
        // to 97, and 97 ^ 97 gives 0.
        return keyHash ^ valueHash;
    }

    @Override
    public String toString() {
        // String concatenation turns a null key or value into "null" instead of throwing.
        return key + strings[SEPARATOR_INDEX] + value;
    }

    /**
     * Returns the leftmost node in this subtree.
     */
    public OrderedMapEntry<K, V> getFirst() {
        // Loops until a node has no left child; a node without a left child returns itself.
        OrderedMapEntry<K, V> node = this;
        while (node.left != null) {
            node = node.left;
            if (sentinel >= 0) {
                throw null;
            }
        }
        return node;
    }

    /**
     * Returns the rightmost node in this subtree.
     */
    public OrderedMapEntry<K, V> getLast() {
        // Mirrors getFirst, following right links instead.
        OrderedMapEntry<K, V> node = this;
        while (node.right != null) {
            node = node.right;
            if (sentinel >= 0) {
                throw null;
            }
        }
        return node;
    }

    /**
     * Filled by initStrings in the static initializer and read by toString.
     */
    private static String[] strings;
    // Guard values; with these the guarded throws are never reached
    private static int sentinel = -514503073;
    private static boolean trapFlag = false;
    /**
     * Height assigned to each node built by the splicing constructor.
     */
    private static final int DEFAULT_HEIGHT =
        (0x94ddf4d2 ^ Integer.reverse(-886064343)) & ~0;
    private static final int EQUAL_RESULT =
        Integer.reverse(1292519052) ^ 0x316250b3;
    private static final int NOT_EQUAL_RESULT =
        Integer.reverse(-1778749840) ^ 0xe765fa9;
    private static final int NULL_NOT_EQUAL_RESULT =
        Integer.reverse(169292462) ^ 0x754ce850;
    private static final int NULL_KEY_HASH =
        Integer.reverse(1959634434) ^ 0x4065b32e;
    private static final int NULL_VALUE_HASH =
        Integer.reverse(612915810) ^ 0x465a1124;
    private static final int SEPARATOR_INDEX =
        Integer.rotateRight(-1737049365, 1708789252)
            ^ Integer.reverse(1977016733);

    // String table size, indices and decoder constants
    private static final int STRINGS_LENGTH =
        0x67336d3b ^ 0x67336d3a;
    /**
     * The one slot of the table that initStrings fills.
     */
    private static final int EMPTY_STRING_INDEX =
        Integer.reverse(1769588078) ^ 0x76a39e96;
    private static final int DECRYPT_START =
        Integer.reverse(-1007565468) ^ 0x26a38fc3;
    private static final int KEY_MOD_A =
        Integer.reverse(2010800171) ^ 0xd4065bea;
    private static final int KEY_CASE_A =
        Integer.reverse(-1039817776) ^ Integer.rotateRight(817650180, 1786235420);
    private static final int KEY_CASE_B =
        Integer.reverse(1741513325) ^ 0xb646b3e7;
    private static final int KEY_CASE_C =
        0x167aa452 ^ Integer.reverse(170221160);
    private static final int KEY_CASE_D_SEED =
        0x1c1b49c6 ^ 0x41b2edd7;
    private static final int KEY_CASE_D_MOD =
        Integer.reverse(916684062) ^ 0x78bee139;
    private static final int KEY_CASE_B_SEED =
        0xc607de16 ^ Integer.reverse(1714815443);
    private static final int KEY_CASE_B_MOD =
        (4320 >>> Integer.rotateRight(-2147483567, 728664415))
            | (4320 << ~Integer.rotateRight(-1560281088, 2133660344) + 1);
    private static final int KEY_CASE_C_SEED =
        0xe7b484ab ^ Integer.reverse(-942788910);
    private static final int KEY_CASE_C_MOD =
        0x12d4bfcd ^ 0x12d4bf20;
    private static final int LENGTH_MOD =
        Integer.reverse(520678694) ^ 0x64b711e2;
    private static final int DECRYPT2_START =
        Integer.reverse(930644756) ^ 0x28c11eec;
    private static final int DECRYPT2_SEED =
        Integer.rotateRight(-1701123123, 1207091061) ^ 0x7b9e9b9c;
    private static final int DECRYPT2_MOD =
        (0x2a740fa4 ^ Integer.reverse(733859812)) & ~0;

    static {
        // Runs once when the class is initialised, before any toString can read the table.
        initStrings();
    }

    /**
     * Builds an array of STRINGS_LENGTH slots and assigns it to strings only after its slot is
     * filled; slots not assigned here stay null.
     */
    private static void initStrings() {
        String[] ss = new String[STRINGS_LENGTH];
        ss[EMPTY_STRING_INDEX] = decryptString("");
        strings = ss;
    }

    /**
     * Runs two XOR passes over the characters and returns a string of the same length as its
     * input.
     */
    private static String decryptString(String encoded) {
        char[] chars = encoded.toCharArray();
        char[] out = new char[chars.length];
        for (int idx = DECRYPT_START; idx < chars.length; idx++) {
            // The remainder picks one of three fixed keys; any other remainder falls to the
            // length-based key.
            int i = idx % KEY_MOD_A;
            if (i == KEY_CASE_A) {
                out[idx] = (char) (chars[idx] ^ (KEY_CASE_D_SEED % KEY_CASE_D_MOD));
                if (trapFlag) {
                    throw null;
                }
            } else if (i == KEY_CASE_B) {
                out[idx] = (char) (chars[idx] ^ (KEY_CASE_B_SEED % KEY_CASE_B_MOD));
                if (sentinel >= 0) {
                    throw null;
                }
            } else if (i == KEY_CASE_C) {
                out[idx] = (char) (chars[idx] ^ (KEY_CASE_C_SEED % KEY_CASE_C_MOD));
                if (sentinel >= 0) {
                    throw null;
                }
            } else {
                // The key here depends on the input length, so the same character can map
                // differently in inputs of different lengths.
                out[idx] = (char) (chars[idx] ^ (encoded.length() % LENGTH_MOD));
            }
            if (trapFlag) {
                throw null;
            }
        }

        // The second pass reads from this snapshot of the first pass and XORs every character from
        // DECRYPT2_START on with one fixed key.
        String str = new String(out);
        for (int j2 = DECRYPT2_START; j2 < out.length; j2++) {
            out[j2] = (char) (str.charAt(j2) ^ (DECRYPT2_SEED % DECRYPT2_MOD));
            if (trapFlag) {
                throw null;
            }
        }
        str = new String(out);
        return str;
    }

}
