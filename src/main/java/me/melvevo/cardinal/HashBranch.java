/*
 * A bitmap-indexed trie node. A bit of bitmap is set when a child exists for that hash fragment at
 * this depth, and children holds those children packed in bit order. Lookups go down one SHIFT per
 * level. An update copies the node with the changed child, or returns this node when the child
 * comes back unchanged. size caches the number of entries below the node.
 */
package me.melvevo.cardinal;

/**
 * A trie node with a child for each five-bit fragment of the hashes below it; the bitmap marks the fragments present.
 */
final class HashBranch<K, V> extends AbstractHamtMap<K, V> {
    private static final long serialVersionUID = 1L;

    private final int bitmap;
    private final int size;
    final Object[] children;

    HashBranch(int bitmap, int size, Object[] children) {
        this.bitmap = bitmap;
        this.size = size;
        this.children = children;
    }

    @SuppressWarnings("unchecked")
    private AbstractHamtMap<K, V> child(int bit) {
        // The child's index is the number of set bits below its bit. For example, bitmap 0b1011
        // and bit 0b1000 give index 2.
        return (AbstractHamtMap<K, V>) children[countBitsBelow(bitmap, bit)];
    }

    @Override
    Optional<V> getEntry(int shift, int hash, K key) {
        int bit = bitFor(hashFragment(shift, hash));
        return (bitmap & bit) == 0 ? Optional.empty() : child(bit).getEntry(shift + SHIFT, hash, key);
    }

    @Override
    V getValueOrElse(int shift, int hash, K key, V value) {
        int bit = bitFor(hashFragment(shift, hash));
        return (bitmap & bit) == 0 ? value : child(bit).getValueOrElse(shift + SHIFT, hash, key, value);
    }

    @Override
    AbstractHamtMap<K, V> updateEntry(int shift, int hash, K key, V value, EntryUpdate updateType) {
        int bit = bitFor(hashFragment(shift, hash));
        int index = countBitsBelow(bitmap, bit);
        if ((bitmap & bit) == 0) {
            // Removing a key whose fragment has no child changes nothing. A put inserts a
            // HashEntry at the bit's position, and the size grows by one.
            return updateType == EntryUpdate.REMOVE
                    ? this
                    : new HashBranch<>(bitmap | bit, size + 1, insertElement(children, index, new HashEntry<>(hash, key, value)));
        }
        AbstractHamtMap<K, V> child = child(bit);
        AbstractHamtMap<K, V> updated = child.updateEntry(shift + SHIFT, hash, key, value, updateType);
        // The node is returned as it is when the child is unchanged, so a caller can detect a
        // change that did nothing by identity.
        if (updated == child) {
            return this;
        }
        // The size changes by as much as the child's size did. For example, a removal from a child
        // of 3 entries in a node of 10 gives 10 - 3 + 2 = 9.
        int newSize = size - child.size() + updated.size();
        if (!updated.isEmpty()) {
            return new HashBranch<>(bitmap, newSize, replaceElement(children, index, updated));
        }
        Object[] rest = removeElement(children, index);
        // If the emptied child was the only one, the branch becomes the shared empty map.
        if (rest.length == 0) {
            return HashEmpty.instance();
        }
        if (rest.length == 1 && rest[0] instanceof HashTrieNode) {
            return (HashTrieNode<K, V>) rest[0];
        }
        return new HashBranch<>(bitmap & ~bit, newSize, rest);
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public int size() {
        return size;
    }
}
