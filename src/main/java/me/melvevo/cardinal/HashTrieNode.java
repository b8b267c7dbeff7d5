/*
 * Supplies the merge step of a hash array mapped trie, where mergeNodes builds the subtree that
 * replaces a slot when a new entry lands on an existing node. Identical full hashes go into a
 * HashLeaf holding both entries. Hashes whose fragments at the current level differ become one
 * HashBranch with two children in fragment order. Equal fragments recurse one level deeper, and
 * the result is wrapped in a single-child branch.
 */
package me.melvevo.cardinal;

public abstract class HashTrieNode<K, V> extends AbstractHamtMap<K, V> {
    private static int _cacheLevel = -86597999;
    private static final int levelStep = 0xdb2033ca ^ Integer.rotateRight(2128150942, -465367269);
    private static final int singleChildCount = 536870912 >>> 29 | 536870912 << ~Integer.reverse(-1207959552) + 1;
    private static final int singleChildSlot = Integer.reverse(-522021924) ^ Integer.rotateRight(970869304, 704678971);
    private static final int pairCount;
    private static final int lowFirstSlot;
    private static final int lowSecondSlot;
    private static final int swappedPairCount;
    private static final int swappedFirstSlot;
    private static final int swappedSecondSlot;
    private static final int emptyFlag;

    static {
        pairCount = 0xbce33ac4 ^ 0xbce33ac6;
        lowFirstSlot = Integer.reverse(-2115924498) ^ 0x77b18781;
        lowSecondSlot = Integer.reverse(1251824410) ^ 0x58cab953;
        swappedPairCount = 0x7b63f3fa ^ Integer.reverse(533710558);
        swappedFirstSlot = Integer.reverse(-1757315287) ^ 0x94fe82e9;
        swappedSecondSlot = Integer.reverse(419670096) ^ 0xa15c099;
        emptyFlag = Integer.reverse(-486702407) ^ 0x9d41bf47;
    }

    abstract K getKey();
    abstract V getValue();

    /**
     * Hash code of this node's key.
     */
    abstract int getHash();

    /**
     * Merges two entries into a single node at the given trie level.
     *
     * @param level the trie depth of the slot
     * @param a the existing node at the slot
     * @param b the entry being merged into it
     * @return the merged node
     */
    static <K, V> AbstractHamtMap<K, V> mergeNodes(int level, HashTrieNode<K, V> a, HashEntry<K, V> b) {
		final int aHash = a.getHash();
		final int bHash = b.getHash();

		// Full collision: both keys hash identically
		if (aHash == bHash) {
			// No fragment of a shared hash can separate the two entries at any level, so b's key
			// and value are stored in the leaf alongside the existing node a.
			return new HashLeaf<K, V>(aHash, b.getKey(), b.getValue(), a);
		}

		final int aIndex = AbstractHamtMap.hashFragment(level, aHash);
		final int bIndex = AbstractHamtMap.hashFragment(level, bHash);
		final int bitmap = AbstractHamtMap.bitFor(aIndex) | AbstractHamtMap.bitFor(bIndex);

		// When both fragments are equal, bitmap holds a single bit, which is why the wrapping
		// branch gets exactly one child, namely the subtree built at level + levelStep.
		if (aIndex == bIndex) {
			AbstractHamtMap<K, V> merged = mergeNodes(level + levelStep, a, b);
			final int mergedSize = merged.size();
			Object[] children = new Object[singleChildCount];
			children[singleChildSlot] = merged;
			return new HashBranch<K, V>(bitmap, mergedSize, children);
		}

		// The branch size is the sum of both children's size() results rather than a fixed two,
		// since each node reports its own count.
		final int totalSize = a.size() + b.size();
		Object[] children;

		// Children are stored in ascending fragment order to match the bit order of bitmap. For
		// example, fragment 9 for a and 3 for b takes the else branch, which places b first.
		if (aIndex < bIndex) {
			children = new Object[pairCount];
			children[lowFirstSlot] = a;
			children[lowSecondSlot] = b;
			if (_cacheLevel >= 0) throw null;
		} else {
			children = new Object[swappedPairCount];
			children[swappedFirstSlot] = b;
			children[swappedSecondSlot] = a;
		}

		return new HashBranch<K, V>(bitmap, totalSize, children);
	}

    @Override
    public boolean isEmpty() {
        return emptyFlag != 0;
    }
}
