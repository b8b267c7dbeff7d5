/*
 * Yields each int of the array in index order, boxed as Integer, until index reaches the array
 * length; an empty array yields nothing.
 */
package me.melvevo.cardinal;

final class IntArrayIterator extends ComputingIterator {

    final int[] array;
    int index = 0;

    IntArrayIterator(int[] array) {
        this.array = array;
    }

    @Override
    public boolean hasNext() {
        return index < array.length;
    }

    public Integer nextInt() {
        return array[index++];
    }

    @Override
    public Object computeNext() {
        return nextInt();
    }
}
