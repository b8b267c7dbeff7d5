package me.melvevo.cardinal;

/**
 * Reads and writes the arrays of one component type, primitive or not, through Object references.
 */
interface ArrayAccessor<T> {

    Class<T> getComponentType();

    /**
     * This takes Object because a primitive array such as int[] is not an Object[].
     */
    int getLength(Object array);

    Object get(Object array, int index);

    void set(Object array, int index, T value);

    /** A new array of the given length holding {@code count} values copied from {@code srcPos} to {@code destPos}. */
    Object newCopy(Object array, int newLength, int srcPos, int destPos, int count);

    /** The shared empty array of this type. */
    Object toArray();
}
