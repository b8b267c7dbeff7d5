/*
 * Keeps a chain of keys sharing one hash: each node holds one key, and the rest hangs in tail.
 * Lookups compare the hash first, then walk the chain by key. Updates rebuild the chain with the
 * changed key at its head and never alter the tail in place. The shift is not used here and is
 * passed on unchanged.
 */
package me.melvevo.cardinal;

import java.util.Objects;

/**
 * A trie leaf for keys whose hashes are equal: one key and its value, followed by the leaf of the others.
 */
final class HashLeaf<K, V> extends HashTrieNode<K, V> {
    private static final long serialVersionUID = 1L;

    private final int hash;
    private final K key;
    private final V value;
    final HashTrieNode<K, V> tail;
    private final int size;

    HashLeaf(int hash, K key, V value, HashTrieNode<K, V> tail) {
        this.hash = hash;
        this.key = key;
        this.value = value;
        this.tail = tail;
        // Size is counted once here, one for this key plus the tail's, so size() needs no walk.
        this.size = 1 + tail.size();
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
        return size;
    }

    @Override
    Optional<V> getEntry(int shift, int hash, K key) {
        // A different hash means the key cannot be anywhere in this chain.
        if (hash != this.hash) {
            return Optional.empty();
        }
        return Objects.equals(key, this.key) ? Optional.of(value) : tail.getEntry(shift, hash, key);
    }

    @Override
    V getValueOrElse(int shift, int hash, K key, V value) {
        if (hash != this.hash) {
            return value;
        }
        return Objects.equals(key, this.key) ? this.value : tail.getValueOrElse(shift, hash, key, value);
    }

    @Override
    AbstractHamtMap<K, V> updateEntry(int shift, int hash, K key, V value, EntryUpdate updateType) {
        if (hash != this.hash) {
            // A key with another hash is not in the chain: a removal keeps this node, and a put
            // merges this chain with a new leaf.
            return updateType == EntryUpdate.REMOVE ? this : mergeNodes(shift, this, new HashEntry<>(hash, key, value));
        }
        HashTrieNode<K, V> others;
        if (Objects.equals(key, this.key)) {
            others = tail;
        } else {
            // The key is removed from the tail first so that it appears at most once in the
            // rebuilt chain.
            AbstractHamtMap<K, V> rest = tail.updateEntry(shift, hash, key, null, EntryUpdate.REMOVE);
            // An unchanged tail means the key was absent, so this node already holds all the other
            // keys.
            if (rest == tail) {
                others = this;
            } else if (rest.isEmpty()) {
                // The tail held only that key, so this node's key is all that remains.
                others = new HashEntry<>(hash, this.key, this.value);
            } else {
                others = new HashLeaf<>(hash, this.key, this.value, (HashTrieNode<K, V>) rest);
            }
        }
        // Example: for chain a then b, a put of b removes b from the tail, which leaves a single
        // leaf a, and the result is b then a.
        return updateType == EntryUpdate.REMOVE ? others : new HashLeaf<>(hash, key, value, others);
    }
}
