/*
 * A trie leaf for a single key. Lookups match on both hash and key. An update replaces or drops
 * this leaf, or for another key hands both leaves to mergeNodes at the current shift.
 */
package me.melvevo.cardinal;

import java.util.Objects;

/**
 * A trie leaf that holds one key and its value.
 */
final class HashEntry<K, V> extends HashTrieNode<K, V> {
    private static final long serialVersionUID = 1L;

    private final int hash;
    private final K key;
    private final V value;

    HashEntry(int hash, K key, V value) {
        this.hash = hash;
        this.key = key;
        this.value = value;
    }

    /**
     * The int hash is compared first, so equals runs only on a hash match; Objects.equals lets a
     * null key match a null key.
     */
    private boolean holds(int hash, K key) {
        return hash == this.hash && Objects.equals(key, this.key);
    }

    @Override
    K getKey() {
        return key;
    }

    @Override
    V getValue() {
        return value;
    }

    @Override
    int getHash() {
        return hash;
    }

    @Override
    public int size() {
        return 1;
    }

    @Override
    Optional<V> getEntry(int shift, int hash, K key) {
        return holds(hash, key) ? Optional.of(value) : Optional.empty();
    }

    @Override
    V getValueOrElse(int shift, int hash, K key, V value) {
        return holds(hash, key) ? this.value : value;
    }

    @Override
    AbstractHamtMap<K, V> updateEntry(int shift, int hash, K key, V value, EntryUpdate updateType) {
        if (holds(hash, key)) {
            // Same key: a removal leaves the empty map, and any other update makes a fresh leaf
            // with the new value.
            return updateType == EntryUpdate.REMOVE ? HashEmpty.instance() : new HashEntry<>(hash, key, value);
        }
        // Other key: removing it changes nothing, so this leaf is returned; otherwise both keys
        // must coexist.
        return updateType == EntryUpdate.REMOVE ? this : mergeNodes(shift, this, new HashEntry<>(hash, key, value));
    }
}
