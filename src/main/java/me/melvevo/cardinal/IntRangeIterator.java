package me.melvevo.cardinal;

final class IntRangeIterator extends ComputingIterator {

    final int start;
    final int end;
    final int step;
    int current;

    IntRangeIterator(int start, int step, int end) {
        this.start = start;
        this.step = step;
        this.end = end;
        // one step before start, so the first advance yields start
        this.current = this.start - this.step;
    }

    @Override
    public boolean hasNext() {
        // Tests the value last returned: end is one step short of the last value (rangeClosedBy passes toInclusive - step).
        return current <= end;
    }

    public Integer nextInt() {
        // int addition wraps silently on overflow near Integer.MAX_VALUE.
        return current += step;
    }

    @Override
    public Object computeNext() {
        return nextInt();
    }
}
