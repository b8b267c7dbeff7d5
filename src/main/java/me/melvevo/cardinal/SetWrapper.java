package me.melvevo.cardinal;

import java.io.Serializable;

/**
 * A hash set over the keys of a {@link PersistentMap}; it is serialized as a {@link PersistentSetProxy}.
 */
public final class SetWrapper<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * One shared empty set for every T; the cast in instance holds because it has no keys.
     */
    private static final SetWrapper<?> EMPTY = new SetWrapper<>(PersistentMap.empty());

    /**
     * Transient because writeReplace serializes a PersistentSetProxy over this map instead of this
     * object.
     */
    final transient PersistentMap<T, Object> backing;

    public SetWrapper(PersistentMap<T, Object> backing) {
        this.backing = backing;
    }

    @SuppressWarnings("unchecked")
    public static <T> SetWrapper<T> instance() {
        return (SetWrapper<T>) EMPTY;
    }

    private Object writeReplace() {
        return new PersistentSetProxy<>(backing);
    }
}
