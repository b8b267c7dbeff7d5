/*
 * Tests LazyStream's creators, closed ranges and combinators, along with IteratorTee and
 * PeekableIterator. Endless streams are sampled with first, which pulls at most a given number of
 * elements. Finite streams are drained with list. The range cases pin down three rules: the end is
 * included, the result is empty when the step points away from the end, and a zero step is
 * rejected.
 */
package me.melvevo.cardinal;

import static me.melvevo.cardinal.TuplesTest.list;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.jupiter.api.Test;

class LazyStreamTest {

    /**
     * Stops at count or when the stream runs out, so endless streams can be sampled without
     * looping forever.
     */
    private static <T> List<T> first(int count, LazyStream<T> values) {
        List<T> result = new ArrayList<>();
        while (result.size() < count && values.hasNext()) {
            result.add(values.next());
        }
        return result;
    }

    @Test
    void creatorsGiveTheirValues() {
        assertEquals(List.of(1, 2, 3), list(LazyStream.of(1, 2, 3)));
        assertEquals(List.of("x"), list(LazyStream.of("x")));
        assertEquals(List.of(), list(LazyStream.of()));
        assertEquals(List.of(4, 5), list(LazyStream.ofAll(4, 5)));
        assertEquals(List.of(4L, 5L), list(LazyStream.ofAll(4L, 5L)));
        assertEquals(List.of(1, 2), list(LazyStream.from(List.of(1, 2))));
        assertEquals(List.of(5, 6, 7), first(3, LazyStream.from(5)));
        assertEquals(List.of(5, 15, 25), first(3, LazyStream.from(5, 10)));
        // A negative step counts down: 7, 5, 3.
        assertEquals(List.of(7L, 5L, 3L), first(3, LazyStream.from(7L, -2L)));
        // Counting up from Long.MAX_VALUE wraps around to Long.MIN_VALUE instead of stopping or
        // throwing.
        assertEquals(List.of(Long.MAX_VALUE, Long.MIN_VALUE), first(2, LazyStream.from(Long.MAX_VALUE)));
        AtomicInteger counter = new AtomicInteger();
        // The supplier is called once per element, so the counter yields 1, 2, 3.
        assertEquals(List.of(1, 2, 3), first(3, LazyStream.continually(counter::incrementAndGet)));
        assertEquals(List.of("x", "x"), first(2, LazyStream.continually("x")));
        assertEquals(List.of(1, 2, 4, 8), first(4, LazyStream.iterate(1, x -> x * 2)));

        List<Optional<Integer>> supplied = new ArrayList<>(List.of(Optional.of(1), Optional.of(2), Optional.empty(), Optional.of(3)));
        // Takes Optionals from the supplier until the first empty one, so the 3 after it is not in
        // the result.
        assertEquals(List.of(1, 2), list(LazyStream.iterate(() -> supplied.remove(0))));

        LazyStream<Object> empty = LazyStream.empty();
        assertFalse(empty.hasNext());
        assertThrows(NoSuchElementException.class, empty::next);
    }

    @Test
    void closedRangesIncludeTheirEndAndRefuseStepZero() {
        // Counting from 1 by 3 gives 1, 4, 7, 10, and 10 is included because the steps land on it
        // exactly.
        assertEquals(List.of(1, 4, 7, 10), list(LazyStream.rangeClosedBy(1, 10, 3)));
        assertEquals(List.of(1, 2, 3), list(LazyStream.rangeClosedBy(1, 3, 1)));
        assertEquals(List.of(10, 7, 4, 1), list(LazyStream.rangeClosedBy(10, 1, -3)));
        // A positive step with an end below the start gives nothing. When start equals end, the
        // result is just that one value.
        assertEquals(List.of(), list(LazyStream.rangeClosedBy(4, 1, 2)));
        assertEquals(List.of(3), list(LazyStream.rangeClosedBy(3, 3, 5)));
        // The range stops at Integer.MAX_VALUE instead of overflowing into a negative next value.
        assertEquals(List.of(Integer.MAX_VALUE - 1, Integer.MAX_VALUE), list(LazyStream.rangeClosedBy(Integer.MAX_VALUE - 1, Integer.MAX_VALUE, 1)));
        assertEquals(List.of(1L, 3L, 5L), list(LazyStream.rangeClosedBy(1L, 5L, 2L)));
        assertEquals(List.of(5L, 3L, 1L), list(LazyStream.rangeClosedBy(5L, 1L, -2L)));
        assertEquals(List.of(), list(LazyStream.rangeClosedBy(1L, 5L, -1L)));
        // Each BigDecimal step keeps the scale of the sum, so the values read 0.50 and 1.00. The
        // expected list uses those scales because BigDecimal.equals compares scale.
        assertEquals(List.of(new BigDecimal("0"), new BigDecimal("0.25"), new BigDecimal("0.50"), new BigDecimal("0.75"), new BigDecimal("1.00")),
                list(LazyStream.rangeClosedBy(BigDecimal.ZERO, BigDecimal.ONE, new BigDecimal("0.25"))));
        assertEquals(List.of(), list(LazyStream.rangeClosedBy(BigDecimal.ONE, BigDecimal.ZERO, BigDecimal.ONE)));

        assertThrows(IllegalArgumentException.class, () -> LazyStream.rangeClosedBy(1, 5, 0));
        assertThrows(IllegalArgumentException.class, () -> LazyStream.rangeClosedBy(1L, 5L, 0L));
        assertThrows(IllegalArgumentException.class, () -> LazyStream.rangeClosedBy(BigDecimal.ZERO, BigDecimal.ONE, BigDecimal.ZERO));
    }

    @Test
    void combinators() {
        assertEquals(List.of(1, 0, 2, 0, 3), list(LazyStream.of(1, 2, 3).intersperse(0)));
        // zipWith stops at the shorter side, so 3 is dropped.
        assertEquals(List.of("1a", "2b"), list(LazyStream.of(1, 2, 3).zipWith(List.of("a", "b"), (x, y) -> x + y)));
        // zipAll pads the shorter side: the stream has no second element, so "d1" takes its place.
        assertEquals(List.of(Tuple.of("a", "x"), Tuple.of("d1", "y")), list(LazyStream.of("a").zipAll(List.of("x", "y"), "d1", "d2")));
        assertEquals(List.of("a0", "b1"), list(LazyStream.of("a", "b").zipWithIndex((t, i) -> t + i)));
        assertEquals(List.of(10, 20, 30), list(LazyStream.of(1, 2, 3).map(x -> x * 10)));
        assertEquals(List.of(1, 1, 3, 3), list(LazyStream.of(1, 2, 3).flatMap(x -> x == 2 ? List.of() : List.of(x, x))));
        assertEquals("<1;2;3>", LazyStream.of(1, 2, 3).join("<", ";", ">"));
        assertEquals("<>", LazyStream.empty().join("<", ";", ">"));
        assertFalse(LazyStream.<Integer>empty().map(x -> x).hasNext());
    }

    @Test
    void teeGivesTwoIndependentIteratorsAndPeekDoesNotConsume() {
        // Each tee branch is read on its own: a is advanced twice, b is drained, and a still
        // yields 3 afterwards.
        Pair<LazyStream<Integer>, LazyStream<Integer>> tee = IteratorTee.tee(LazyStream.of(1, 2, 3));
        LazyStream<Integer> a = tee.first;
        LazyStream<Integer> b = tee.second;
        assertEquals(List.of(1, 2), List.of(a.next(), a.next()));
        assertEquals(List.of(1, 2, 3), List.of(b.next(), b.next(), b.next()));
        assertEquals(3, a.next());
        assertFalse(a.hasNext());
        assertFalse(b.hasNext());

        // peek returns the next element without consuming it, so draining the iterator still
        // starts with 1.
        PeekableIterator<Integer> peekable = new PeekableIterator<>(LazyStream.of(1, 2));
        assertEquals(1, peekable.peek());
        assertEquals(List.of(1, 2), list(peekable));
    }
}
