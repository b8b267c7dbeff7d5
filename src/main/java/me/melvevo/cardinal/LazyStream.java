/*
 * A single-use lazy stream. Factories build iterators over arrays, counters, suppliers and ranges,
 * and combinators wrap the current stream in another iterator that pulls from it on demand.
 * Because iterator() returns the stream itself, reading it anywhere, a for-each loop included,
 * consumes it for every other holder. Most combinators check hasNext first and return the shared
 * empty stream when nothing is left.
 */
package me.melvevo.cardinal;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * A lazy, single-pass sequence of values: an {@link Iterator} that is also its own {@link Iterable}.
 * Its combinators consume the values of this iterator as the iterator they return is read.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public interface LazyStream<T> extends Iterator<T>, Iterable<T> {

    static <T> LazyStream<T> empty() {
        // The raw cast lets the one empty iterator serve every element type.
        return (LazyStream<T>) (LazyStream) EmptyIterator.INSTANCE;
    }

    static <T> LazyStream<T> of(T element) {
        return new SingleValueIterator(element);
    }

    @SafeVarargs
    static <T> LazyStream<T> of(T... elements) {
        // No values gives the shared empty stream instead of an array iterator.
        return elements.length == 0 ? empty() : new ArrayIterator(elements);
    }

    static LazyStream<Integer> ofAll(int... elements) {
        return new IntArrayIterator(elements);
    }

    static LazyStream<Long> ofAll(long... elements) {
        return new LongArrayIterator(elements);
    }

    /** The values of an Iterable, as a LazyStream. */
    static <T> LazyStream<T> from(Iterable<? extends T> iterable) {
        // A stream, or an iterable whose iterator is already a stream, is returned as is rather
        // than wrapped; iterator() is called only once.
        if (iterable instanceof LazyStream) {
            return (LazyStream<T>) iterable;
        }
        Iterator<? extends T> iterator = iterable.iterator();
        return iterator instanceof LazyStream ? (LazyStream<T>) iterator : new IteratorAdapter<>(iterator);
    }

    /** value, value + 1, value + 2, ... without end. */
    static LazyStream<Integer> from(int value) {
        return new IntFromIterator(value);
    }

    static LazyStream<Integer> from(int value, int step) {
        return new IntFromStepIterator(value, step);
    }

    static LazyStream<Long> from(long value) {
        return new LongFromIterator(value);
    }

    static LazyStream<Long> from(long value, long step) {
        return new LongFromStepIterator(value, step);
    }

    static <T> LazyStream<T> continually(Supplier<? extends T> supplier) {
        return new ContinuallyIterator(supplier);
    }

    static <T> LazyStream<T> continually(T element) {
        return new RepeatIterator(element);
    }

    /** The values that the supplier gives, up to the first empty one. */
    static <T> LazyStream<T> iterate(Supplier<? extends Optional<? extends T>> supplier) {
        return new UntilEmptyIterator(supplier);
    }

    /** seed, f(seed), f(f(seed)), ... */
    static <T> LazyStream<T> iterate(T seed, Function<? super T, ? extends T> function) {
        return new IterateIterator(function, seed);
    }

    static LazyStream<Integer> rangeClosedBy(int from, int toInclusive, int step) {
        if (step == 0) {
            throw new IllegalArgumentException("step == 0");
        }
        // Equal bounds give that single value whatever the step's sign, before the direction test
        // runs.
        if (from == toInclusive) {
            return of(from);
        }
        // A step that moves away from the bound gives no values, for example from 10 to 1 by 3.
        if (step > 0 ? from > toInclusive : from < toInclusive) {
            return empty();
        }
        // The iterators receive the bound less one step: from 1 to 10 by 3 passes an end of 7.
        int end = toInclusive - step;
        return step > 0 ? new IntRangeIterator(from, step, end) : new IntDescendingRangeIterator(from, step, end);
    }

    static LazyStream<Long> rangeClosedBy(long from, long toInclusive, long step) {
        if (step == 0) {
            throw new IllegalArgumentException("step == 0");
        }
        if (from == toInclusive) {
            return of(from);
        }
        if (step > 0 ? from > toInclusive : from < toInclusive) {
            return empty();
        }
        long end = toInclusive - step;
        return step > 0 ? new LongRangeIterator(from, step, end) : new LongDescendingRangeIterator(from, step, end);
    }

    /** An ascending closed range: the step must be positive. */
    static LazyStream<BigDecimal> rangeClosedBy(BigDecimal from, BigDecimal toInclusive, BigDecimal step) {
        // Only ascending ranges are accepted here, and unlike the int and long forms there is no
        // equal-bounds or direction check.
        if (step.signum() <= 0) {
            throw new IllegalArgumentException("step <= 0");
        }
        return new BigDecimalRangeIterator(from, toInclusive, step);
    }

    default String getName() {
        return "";
    }

    default boolean isEmpty() {
        return !hasNext();
    }

    @Override
    default Iterator<T> iterator() {
        // Returning this is what makes the stream single pass.
        return this;
    }

    default <U> LazyStream<U> map(Function<? super T, ? extends U> mapper) {
        // map reuses the indexing iterator with a function that ignores the index.
        return hasNext() ? new ZipWithIndexIterator(this, this, (BiFunction<T, Integer, U>) (t, i) -> mapper.apply(t)) : empty();
    }

    default <U> LazyStream<U> flatMap(Function<? super T, ? extends Iterable<? extends U>> mapper) {
        return hasNext() ? new FlatMapIterator<>(this, mapper) : empty();
    }

    default LazyStream<T> intersperse(T separator) {
        return hasNext() ? new IntersperseIterator(this, this, separator) : empty();
    }

    default <U, R> LazyStream<R> zipWith(Iterable<? extends U> that, BiFunction<? super T, ? super U, ? extends R> combiner) {
        return hasNext() ? new ZipWithIterator(this, this, that.iterator(), combiner) : empty();
    }

    default <U> LazyStream<Pair<T, U>> zipAll(Iterable<? extends U> that, T thisElement, U thatElement) {
        Iterator<? extends U> other = that.iterator();
        // The other iterator is taken at once, and the result is empty only when both sides are.
        return !hasNext() && !other.hasNext() ? empty() : new ZipAllIterator(this, this, other, thisElement, thatElement);
    }

    default <U> LazyStream<U> zipWithIndex(BiFunction<? super T, ? super Integer, ? extends U> mapper) {
        return hasNext() ? new ZipWithIndexIterator(this, this, mapper) : empty();
    }

    default String join(CharSequence prefix, CharSequence separator, CharSequence suffix) {
        StringBuilder builder = new StringBuilder(prefix);
        // The separator goes only between values: a and b with "[", ",", "]" give "[a,b]", and an
        // empty stream gives "[]". The stream is consumed.
        while (hasNext()) {
            builder.append(next());
            if (hasNext()) {
                builder.append(separator);
            }
        }
        return builder.append(suffix).toString();
    }
}
