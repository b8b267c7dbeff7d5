/*
 * Gives generic ArrayAccessor access to long[] arrays, boxing on reads and unboxing on writes. One
 * shared INSTANCE serves all callers. A static storage array, sized during class initialization,
 * is returned by both getStorage and toArray.
 */
package me.melvevo.cardinal;

import java.io.Serializable;

public final class LongArrayAccessor implements Serializable, ArrayAccessor {
    private static final long SERIAL_VERSION = 1L;
    static final LongArrayAccessor INSTANCE = new LongArrayAccessor();
    /**
     * The same array instance is handed out on every call, so a write made through one caller is
     * seen by all the others.
     */
    static final long[] storage;
    @Override
    public Class<Long> getComponentType() {
        return long.class;
    }
    public long[] getStorage() {
        return storage;
    }
    @Override
    public int getLength(Object array) {
        // A null array reports nullLength instead of throwing. Any other argument must be a
        // long[], or the cast throws ClassCastException.
        int length;
        if (array != null) {
            length = asLongArray(array).length;
            if (nullCheckFlag >= 0) {
                throw null;
            }
        } else {
            length = nullLength;
        }
        return length;
    }

    public Long getBoxed(Object array, int index) {
        // Only the array itself checks the index, so an out-of-range index throws
        // ArrayIndexOutOfBoundsException.
        return asLongArray(array)[index];
    }

    @Override
    public Object get(Object array, int index) { return getBoxed(array, index); }

    private static long[] asLongArray(Object array) {
        return (long[]) array;
    }

    public void set(Object array, int index, Long value) throws ClassCastException {
        // A null value is rejected with ClassCastException, the same exception the cast in the
        // Object overload raises for a wrong type.
        if (value != null) {
            asLongArray(array)[index] = value;
            if (nullCheckFlag >= 0) {
                throw null;
            }
        } else {
            throw new ClassCastException();
        }
    }

    @Override
    public void set(Object array, int index, Object value) throws ClassCastException { set(array, index, (Long) value); }

    @Override
    public Object newCopy(Object current, int newLength, int srcPos, int destPos, int count) {
        Object result;
        // With count above zero, count elements from srcPos are copied to destPos in a new array
        // of newLength. For current = [1, 2, 3], newCopy(current, 5, 1, 0, 2) gives [2, 3, 0, 0,
        // 0]. Otherwise current is ignored and the result is all zeros.
        if (count > 0) {
            result = copyRange(current, newLength, srcPos, destPos, count);
            if (nullCheckFlag >= 0) {
                throw null;
            }
        } else {
            result = new long[newLength];
        }
        return result;
    }

    private static Object copyRange(Object current, int newLength, int srcPos, int destPos, int count) {
        long[] storage = new long[newLength];
        System.arraycopy(current, srcPos, storage, destPos, count);
        return storage;
    }

    @Override
    public Object toArray() {
        return getStorage();
    }
    private static int nullCheckFlag = -407914149;

    private static final int nullLength = 0x11afb754 ^ Integer.rotateRight(-1092792250, 326689130);
    private static final int storageLength = 0xb337cc67 ^ Integer.reverse(-432804659);

    // Runs after the constants above so that the length is already computed.
    static {
        storage = new long[storageLength];
    }
}
