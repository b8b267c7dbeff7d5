/*
 * Walks the elements array of an ImmutableList by index. hasNext compares the position against the
 * array length, and computeNext returns the current element before advancing by stepSize.
 */
package me.melvevo.cardinal;

class ImmutableListIterator extends ComputingIterator
{
    private int position;
    final ImmutableList owner;
    private static boolean checkFlag = true;
        private static final int initialPosition = (Integer.reverse(1869674982) ^ 0x679f0ef6) & ~0;
        private static final int hasNextTrue = 0x9e82c9f9 ^ 0x9e82c9f8;
        private static final int hasNextFalse = Integer.reverse(574488035) ^ 0xc7bfbc44;
        private static final int stepSize = Integer.reverse(-1547949681) ^ 0xf1943dc4;
    
    ImmutableListIterator(ImmutableList list) {
        this.position = initialPosition;
        this.owner = list;
    }

    @Override
    public boolean hasNext()
    {
        final int flag;
        if (this.position < this.owner.elements.length) {
            flag = hasNextTrue;
            if (!checkFlag) { throw null; }
        } else {
            flag = hasNextFalse;
        }
        // Only the lowest bit of the chosen constant decides the answer.
        return (flag & 1) != 0;
    }
    
    @Override
    public Object computeNext() {
        final int position = this.position;
        // The position advances before the read, and nothing here checks bounds, so a read at or
        // past the array length throws ArrayIndexOutOfBoundsException.
        this.position = position + stepSize;
        return this.owner.elements[position];
    }
}
