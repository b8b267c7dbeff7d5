package me.melvevo.cardinal;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The leaves of a hash trie, depth first; a leaf of equal hashes is followed by the leaf of its other keys.
 */
final class NodeIterator<K, V> extends ComputingIterator<HashTrieNode<K, V>> {
    private final Deque<AbstractHamtMap<K, V>> pending = new ArrayDeque<>();

    NodeIterator(AbstractHamtMap<K, V> root) {
        // An empty root is never pushed, so hasNext is false at once.
        if (!root.isEmpty()) {
            pending.push(root);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean hasNext() {
        // Branches are opened until a leaf is on top. Children are pushed last to first, so the
        // first child is popped first.
        while (pending.peek() instanceof HashBranch) {
            Object[] children = ((HashBranch<K, V>) pending.pop()).children;
            for (int i = children.length - 1; i >= 0; i--) {
                pending.push((AbstractHamtMap<K, V>) children[i]);
            }
        }
        return !pending.isEmpty();
    }

    @Override
    protected HashTrieNode<K, V> computeNext() {
        HashTrieNode<K, V> leaf = (HashTrieNode<K, V>) pending.pop();
        if (leaf instanceof HashLeaf) {
            // The leaf's tail is pushed next, so its other keys come right after it.
            pending.push(((HashLeaf<K, V>) leaf).tail);
        }
        return leaf;
    }
}
