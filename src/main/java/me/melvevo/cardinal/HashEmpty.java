/*
 * The map with no entries, one instance shared by every K and V: lookups find nothing, a removal
 * returns it unchanged, and a put starts a trie of one entry.
 */
package me.melvevo.cardinal;

/**
 * The empty {@link PersistentMap}.
 */
final class HashEmpty<K, V> extends AbstractHamtMap<K, V> {
    private static final long serialVersionUID = 1L;

    private static final HashEmpty<?, ?> INSTANCE = new HashEmpty<>();

    private HashEmpty() {}

    @SuppressWarnings("unchecked")
    static <K, V> HashEmpty<K, V> instance() {
        return (HashEmpty<K, V>) INSTANCE;
    }

    @Override
    Optional<V> getEntry(int shift, int hash, K key) {
        return Optional.empty();
    }

    @Override
    V getValueOrElse(int shift, int hash, K key, V value) {
        return value;
    }

    @Override
    AbstractHamtMap<K, V> updateEntry(int shift, int hash, K key, V value, EntryUpdate updateType) {
        // Removing from nothing gives nothing back; any other update becomes a single leaf that
        // keeps the hash it was given.
        return updateType == EntryUpdate.REMOVE ? this : new HashEntry<>(hash, key, value);
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public int size() {
        return 0;
    }

    /**
     * Deserialization yields the shared instance, so a read-back empty map is the same object that
     * instance() returns.
     */
    private Object readResolve() {
        return INSTANCE;
    }
}
