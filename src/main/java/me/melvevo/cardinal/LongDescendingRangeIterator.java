package me.melvevo.cardinal;

/**
 * step is added as given, so values fall only when step is negative.
 */
final class LongDescendingRangeIterator extends ComputingIterator {

    final long start;
    final long end;
    final long step;
    long current;

    LongDescendingRangeIterator(long start, long step, long end) {
        this.start = start;
        this.step = step;
        this.end = end;
        // one step before start, so the first advance yields start
        this.current = this.start - this.step;
    }

    @Override
    public boolean hasNext() {
        // Tests the value last returned: end is one step short of the last value (rangeClosedBy passes toInclusive - step).
        return current >= end;
    }

    public Long nextLong() {
        return current += step;
    }

    @Override
    public Object computeNext() {
        return nextLong();
    }
}
