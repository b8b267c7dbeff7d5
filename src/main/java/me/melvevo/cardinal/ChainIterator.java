/*
 * Walks a chain of ChainNode values. hasNext asks whether the current node is empty, and
 * computeNext returns that node's head and moves current to its tail, so each call consumes one
 * node and iteration ends at the first empty node.
 */
package me.melvevo.cardinal;

class ChainIterator extends ComputingIterator {
  final ChainNode outer, start;
  ChainNode current;

  ChainIterator(ChainNode outer, ChainNode start) {
    this.outer = outer;
    this.start = start;
    // Iteration begins at start, and start keeps pointing at the first node while current
    // advances.
    this.current = start;
  }

  @Override
  public boolean hasNext() {
    int bits;
    if (!current.isEmpty()) {
      bits = hasNextBits;
      if (guardFlag >= 0) {
        throw null;
      }
    } else {
      bits = noNextBits;
    }
    return (bits & 1) != 0;
  }

  @Override
  public Object computeNext() {
    Object result = current.head();
    current = current.tail();
    return result;
  }

  private static int guardFlag = -1974835027;

private static final int
  hasNextBits = 16384 >>> Integer.rotateRight(1507328, 2020622959) | 16384 << ~Integer.reverse(1946157056) + 1,
  noNextBits = Integer.reverse(1404771014) ^ 0x6358ddca;
}
