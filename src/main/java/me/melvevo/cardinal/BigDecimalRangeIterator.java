/*
 * Walks BigDecimal values upward from start by step, handing out each value that is not greater
 * than end; computeNext delegates to nextDecimal.
 */
package me.melvevo.cardinal;

import java.math.BigDecimal;

final class BigDecimalRangeIterator extends ComputingIterator {

    final BigDecimal start;
    final BigDecimal end;
    final BigDecimal step;
    BigDecimal current;

    BigDecimalRangeIterator(BigDecimal start, BigDecimal end, BigDecimal step) {
        this.start = start;
        this.end = end;
        this.step = step;
        this.current = this.start;
    }

    @Override
    public boolean hasNext() {
        // compareTo ignores scale, so start 0, step 0.5, end 1 yields 0, 0.5 and 1.0, since 1.0
        // equals 1.
        return current.compareTo(end) <= 0;
    }

    public java.math.BigDecimal nextDecimal() {
        java.math.BigDecimal result = current;
        current = current.add(step);
        return result;
    }

    @Override
    public Object computeNext() {
        return nextDecimal();
    }
}
