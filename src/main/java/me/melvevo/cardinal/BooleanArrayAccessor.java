/*
 * Reads, writes, measures and copies boolean arrays that callers pass as plain Object, mostly
 * through the single INSTANCE. Each method casts its argument with asArray, so a non-boolean[]
 * argument fails with ClassCastException. toArray returns the one static sharedArray built in the
 * static block, not a fresh array.
 */
package me.melvevo.cardinal;

import java.io.Serializable;

public final class BooleanArrayAccessor implements Serializable, ArrayAccessor {

    private static final long serialVersionUID = 1L;

    // Both values are computed when the class loads
    private static final int nullLength = 0x62a23bd0 ^ Integer.reverse(198985030);

    private static final int sharedArraySize = 0x083eff90 ^ Integer.reverse(167738384);

    static final BooleanArrayAccessor INSTANCE = new BooleanArrayAccessor();

    static final boolean[] sharedArray;

    static {
        // Created once when the class loads. Every toArray and getSharedArray call returns this
        // same array, so all callers see writes made through it.
        sharedArray = new boolean[sharedArraySize];
    }

    private static boolean[] asArray(Object array) {
        return (boolean[]) array;
    }

    @Override
    public Class<Boolean> getComponentType() {
        return boolean.class;
    }

    public boolean[] getSharedArray() {
        return sharedArray;
    }

    @Override
    public int getLength(Object array) {
        return array != null ? asArray(array).length : nullLength;
    }

    public Boolean getBoolean(Object array, int index) {
        return asArray(array)[index];
    }

    /**
     * A null Boolean cannot be unboxed into the array, so it is rejected with ClassCastException
     * rather than the NullPointerException that unboxing would throw.
     */
    public void setBoolean(Object array, int index, Boolean value) throws ClassCastException {
        if (value != null) {
            asArray(array)[index] = value;
        } else {
            throw new ClassCastException();
        }
    }

    @Override
    public Object newCopy(Object array, int newLength, int srcPos, int destPos, int count) {
        // A count of zero or less copies nothing and returns a fresh all-false array of newLength.
        // For example, newCopy(a, 4, 0, 0, 0) gives four false values.
        return count > 0
            ? copyArray(array, newLength, srcPos, destPos, count)
            : (new boolean[newLength]);
    }

    private static Object copyArray(Object array, int newLength, int srcPos, int destPos, int count) {
        boolean[] copy = new boolean[newLength];
        // Copies count elements starting at srcPos into copy starting at destPos. For example,
        // srcPos 1, destPos 0, count 2 puts a[1] and a[2] in slots 0 and 1.
        System.arraycopy(array, srcPos, copy, destPos, count);
        return copy;
    }

    @Override
    public void set(Object array, int index, Object value) throws ClassCastException {
        // The cast rejects values that are not Boolean before setBoolean sees them.
        setBoolean(array, index, (Boolean) value);
    }

    @Override
    public Object toArray() {
        return getSharedArray();
    }

    @Override
    public Object get(Object array, int index) {
        return getBoolean(array, index);
    }

}
