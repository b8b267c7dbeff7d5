/*
 * Stands in for a persistent set during Java serialization, where the set is held as a
 * PersistentMap whose keys are the elements. writeObject emits the element count and then each
 * key. readObject reads them back, rejects a negative count, and rebuilds a map that maps each
 * element to itself. readResolve then swaps the proxy for a SetWrapper. The static block fills
 * every constant before calling initStrings, because decodeString and the error message used by
 * readObject depend on them.
 */
package me.melvevo.cardinal;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Iterator;

@Unsupported(value="The Java serialization protocol is explicitly not supported")
final class PersistentSetProxy<T>
implements Serializable {
    private static final long serialVersion = 1;
    /**
     * Transient because writeObject and readObject stream its contents by hand instead of relying
     * on default serialization.
     */
    private transient PersistentMap<T, Object> backing;
    private static String[] strings;
    private static int guard;
    private static boolean flag;
    private static final int badSizeIndex;
    private static final int zeroIndex;
    private static final int stringCount;
    private static final int zeroSlot;
    private static final int startIndex;
    private static final int cycleA;
    private static final int keyA;
    private static final int keyB;
    private static final int keyC;
    private static final int keyD;
    private static final int modD;
    private static final int keyE;
    private static final int modE;
    private static final int keyF;
    private static final int modF;
    private static final int modLength;
    private static final int decodeStart;
    private static final int keyG;
    private static final int modG;
static {
    guard = 526638988;
    flag = true;
    badSizeIndex = Integer.reverse(-1457833155) ^ 0xbcdcd895;
    zeroIndex = Integer.reverse(-470785314) ^ 0x7b460fc7;
    stringCount = Integer.reverse(340916657) ^ 0x8d9f8a29;
    zeroSlot = Integer.reverse(1664315176) ^ 0x14f6ccc6;
    startIndex = Integer.reverse(-1871643752) ^ 0x19df0e09;
    cycleA = 1073741824 >>> 124 | 1073741824 << ~124 + 1;
    keyA = Integer.reverse(2025065906) ^ 0x4db02d1e;
    keyB = Integer.MIN_VALUE >>> Integer.reverse(-83886080) | Integer.MIN_VALUE << -223;
    keyC = 0x675dc8d4 ^ 0x675dc8d6;
    keyD = -1925478256 >>> 11 | -1925478256 << -Integer.rotateRight(1610612737, -726436099);
    modD = 74408 >>> Integer.rotateRight(830472192, 292108055) | 74408 << -99;
    keyE = (1441060644 >>> Integer.reverse(-2013265920) | 1441060644 << ~17 + 1) & ~0;
    modE = (34560 >>> Integer.reverse(1627389952) | 34560 << ~134 + 1) & ~0;
    keyF = 259295948 >>> Integer.reverse(838860800) | 259295948 << ~76 + 1;
    modF = (Integer.reverse(-1948902769) ^ 0xf1586b3c) & ~0;
    modLength = (Integer.reverse(996275783) ^ 0xe26f87c6) & ~0;
    decodeStart = Integer.reverse(-1065176521) ^ 0xec4d4103;
    keyG = 0x4c847566 ^ 0xe044822e;
    modG = Integer.reverse(1283604091) ^ 0xb5ee6bc0;
    // Must stay last in the block, because decoding reads the constants assigned above and
    // readObject indexes the resulting table.
    PersistentSetProxy.initStrings();
}

    PersistentSetProxy(PersistentMap<T, Object> backing) {
        this.backing = backing;
    }

    private void writeObject(ObjectOutputStream objectOutputStream) throws IOException {
        objectOutputStream.defaultWriteObject();
        // The count goes first so readObject knows how many objects follow.
        objectOutputStream.writeInt(this.backing.size());
        Iterator iterator = this.backing.iterator();
        while (iterator.hasNext()) {
            // Only each pair's first component, the element, is written; the stored values are
            // dropped and recreated on read.
            objectOutputStream.writeObject(((Pair) iterator.next()).first);
            if (flag) continue;
            throw null;
        }
    }

    private void readObject(ObjectInputStream objectInputStream) throws ClassNotFoundException, IOException {
        objectInputStream.defaultReadObject();
        int count = objectInputStream.readInt();
        // A negative count fails fast with InvalidObjectException rather than producing an empty
        // set.
        if (count < 0) {
            throw new InvalidObjectException(strings[badSizeIndex]);
        }
        PersistentMap set = PersistentMap.empty();
        int index = zeroIndex;
        while (index < count) {
            Object object = objectInputStream.readObject();
            // Each element is stored as both key and value, matching the key-only form written by
            // writeObject.
            set = set.withPut(object, object);
            ++index;
            if (guard < 0) {
                throw null;
            }
        }
        // Assigned only after every element has been read, so an exception mid-stream leaves
        // backing unset.
        this.backing = set;
    }

    private Object readResolve() {
        SetWrapper setWrapper;
        // Empty sets resolve to the shared instance from SetWrapper.instance(); anything else is
        // wrapped in a new SetWrapper.
        if (this.backing.isEmpty()) {
            setWrapper = SetWrapper.instance();
            if (guard < 0) {
                throw null;
            }
        } else {
            setWrapper = new SetWrapper<>(this.backing);
        }
        return setWrapper;
    }

    private static void initStrings() {
        // The table has stringCount slots but only zeroSlot is filled; readObject looks up
        // badSizeIndex in it.
        String[] table = new String[stringCount];
        table[zeroSlot] = PersistentSetProxy.decodeString("");
        strings = table;
    }

    // XOR-decodes an encoded string constant.
    private static String decodeString(String string) {
        // First pass: each character is XORed with a key picked by its position modulo cycleA,
        // either one of three fixed keys or, for other positions, the input length modulo
        // modLength.
        char[] chars = string.toCharArray();
        char[] decoded = new char[chars.length];
        int index = startIndex;
        while (index < chars.length) {
            int slot = index % cycleA;
            if (slot == keyA) {
                decoded[index] = (char)(chars[index] ^ keyD % modD);
                if (!flag) {
                    throw null;
                }
            } else if (slot == keyB) {
                decoded[index] = (char)(chars[index] ^ keyE % modE);
                if (guard < 0) {
                    throw null;
                }
            } else if (slot == keyC) {
                decoded[index] = (char)(chars[index] ^ keyF % modF);
                if (guard < 0) {
                    throw null;
                }
            } else {
                decoded[index] = (char)(chars[index] ^ string.length() % modLength);
            }
            ++index;
            if (flag) continue;
            throw null;
        }
        string = new String(decoded);
        // Second pass runs from decodeStart and XORs each first-pass character with one more fixed
        // key, reading from the intermediate string while overwriting the same array.
        index = decodeStart;
        while (index < decoded.length) {
            decoded[index] = (char)(string.charAt(index) ^ keyG % modG);
            ++index;
            if (guard < 0) {
                throw null;
            }
        }
        string = new String(decoded);
        return string;
    }
}
