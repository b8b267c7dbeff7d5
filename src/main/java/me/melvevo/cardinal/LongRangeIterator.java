package me.melvevo.cardinal;

final class LongRangeIterator extends ComputingIterator {

    final long start;
    final long end;
    final long step;
    long current;

    LongRangeIterator(long start, long step, long end) {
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

    public Long nextLong() {
        // long addition wraps silently on overflow near Long.MAX_VALUE.
        return current += step;
    }

    @Override
    public Object computeNext() {
        return nextLong();
    }
}
