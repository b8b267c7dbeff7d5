package me.melvevo.cardinal;

import java.io.Serializable;

/**
 * An immutable hash map: {@link #withPut} and {@link #without} return a new map and leave this one as it is.
 */
public interface PersistentMap<K, V> extends Iterable<Pair<K, V>>, Serializable {

    static <K, V> PersistentMap<K, V> empty() {
        // Every call gives the same shared empty map.
        return HashEmpty.instance();
    }

    LazyStream<Pair<K, V>> entrySet();

    LazyStream<K> keys();

    LazyStream<V> values();

    Optional<V> find(K key);

    /** The value of the key, or {@code defaultValue} when the map has no such key; the map is not changed. */
    V getOrElse(K key, V defaultValue);

    boolean containsKey(K key);

    /**
     * The result must be kept, because this map stays unchanged.
     */
    PersistentMap<K, V> withPut(K key, V value);

    PersistentMap<K, V> without(K key);

    boolean isEmpty();

    int size();
}
