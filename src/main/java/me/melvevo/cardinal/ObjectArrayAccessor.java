/*
 * Gives length, get, set and copy access to an Object[] passed as plain Object, mostly through the
 * single INSTANCE. Values are stored as given, nulls included. toArray returns the one static
 * sharedArray made in the static block.
 */
package me.melvevo.cardinal;

import java.io.Serializable;

public final class ObjectArrayAccessor implements Serializable, ArrayAccessor<Object> {

    private static final long serialVersionUID = 1L;

    // Both values are computed when the class loads
    private static final int nullLength = 0xecedec7b ^ Integer.reverse(-566773961);

    private static final int sharedArraySize = 0xaaad7374 ^ Integer.reverse(785298773);

    static final ObjectArrayAccessor INSTANCE = new ObjectArrayAccessor();

    static final Object[] sharedArray;

    static {
        sharedArray = new Object[sharedArraySize];
    }

    private static Object[] asArray(Object array) {
        return (Object[]) array;
    }

    @Override
    public Class<Object> getComponentType() {
        return Object.class;
    }

    public Object[] getSharedArray() {
        return sharedArray;
    }

    @Override
    public int getLength(Object array) {
        // A null array reports nullLength rather than failing.
        return array != null ? asArray(array).length : nullLength;
    }

    @Override
    public Object get(Object array, int index) {
        return asArray(array)[index];
    }

    @Override
    public void set(Object array, int index, Object value) {
        // Null is stored as is. The JVM's array store check still throws ArrayStoreException if
        // the runtime array is narrower, such as a String[].
        asArray(array)[index] = value;
    }

    @Override
    public Object newCopy(Object array, int newLength, int srcPos, int destPos, int count) {
        // A count of zero or less skips copying and returns an all-null array of newLength.
        return count > 0
            ? copyArray(array, newLength, srcPos, destPos, count)
            : (new Object[newLength]);
    }

    private static Object copyArray(Object array, int newLength, int srcPos, int destPos, int count) {
        Object[] copy = new Object[newLength];
        // Only references are copied, so the new array shares its element objects with the source.
        System.arraycopy(array, srcPos, copy, destPos, count);
        return copy;
    }

    @Override
    public Object toArray() {
        return getSharedArray();
    }

}
