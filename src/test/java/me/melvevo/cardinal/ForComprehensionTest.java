/*
 * Tests the fixed-arity combinators over several kinds of source: iterables, Optional,
 * DeferredResult, ChainableFuture and FlatMappable lists, plus the tuple-based matchers. For
 * iterables and lists, the expected outputs fix the nesting order: the first source is outermost
 * and the last one varies fastest. For Optional, DeferredResult and futures, a single empty or
 * failed input decides the result. A four-thread pool runs the futures and is shut down after each
 * test.
 */
package me.melvevo.cardinal;

import static me.melvevo.cardinal.ChainableFutureTest.value;
import static me.melvevo.cardinal.TuplesTest.list;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ForComprehensionTest {

    /**
     * The pool is created per test instance, and stop() calls shutdownNow so its threads do not
     * outlive the test.
     */
    private final ExecutorService pool = Executors.newFixedThreadPool(4);

    @AfterEach
    void stop() {
        pool.shutdownNow();
    }

    @Test
    void overIterablesTheFirstSourceIsOutermost() {
        // The second list varies fastest, so 1 pairs with a and then b before 2 does, giving 1a,
        // 1b, 2a, 2b. If any source is empty, there are no results at all.
        assertEquals(List.of("1a", "1b", "2a", "2b"), list(new IterableProduct2<>(List.of(1, 2), List.of("a", "b")).product((x, y) -> x + y)));
        assertEquals(List.of(), list(new IterableProduct2<>(List.of(1, 2), List.<String>of()).product((x, y) -> x + y)));
        assertEquals(List.of(10, 20), list(new IterableMapper<>(List.of(1, 2)).mapElements(x -> x * 10)));
        assertEquals(List.of("1ab2", "1ac2"), list(new CartesianProduct4<>(List.of(1), List.of("a"), List.of("b", "c"), List.of(2))
                .product((a, b, c, d) -> "" + a + b + c + d)));
        // Only the last source has two elements, so the sums are 1+1+1+1+1 = 5, then 1+1+1+1+2 =
        // 6.
        assertEquals(List.of(5, 6), list(new IterableProduct5<>(List.of(1), List.of(1), List.of(1), List.of(1), List.of(1, 2))
                .product((a, b, c, d, e) -> a + b + c + d + e)));
        // The first and last sources each have two elements, so the sums come out as (1,…,1) = 7,
        // (1,…,2) = 8, (2,…,1) = 8 and (2,…,2) = 9, in that order.
        assertEquals(List.of(7, 8, 8, 9), list(new SevenWayProduct<>(List.of(1, 2), List.of(1), List.of(1), List.of(1), List.of(1), List.of(1), List.of(1, 2))
                .combine((a, b, c, d, e, f, g) -> a + b + c + d + e + f + g)));
    }

    @Test
    void overOptionalsAnEmptyValueSkipsTheFunction() {
        assertEquals(6, new Applicative3<>(Optional.of(1), Optional.of(2), Optional.of(3)).lift((a, b, c) -> a + b + c).get());
        // The function throws if it is ever called, so the empty result shows that the empty
        // middle Optional kept it from running.
        assertTrue(new Applicative3<>(Optional.of(1), Optional.<Integer>empty(), Optional.of(3)).<Integer>lift((a, b, c) -> {
            throw new AssertionError("not called");
        }).isEmpty());
        Optional<Integer> one = Optional.of(1);
        assertEquals(4, new Applicative4<>(one, one, one, one).combine((a, b, c, d) -> a + b + c + d).get());
        assertEquals(6, new SixWayProduct<>(one, one, one, one, one, one).combine((a, b, c, d, e, f) -> a + b + c + d + e + f).get());
        assertEquals(7, new SevenArgChain<>(one, one, one, one, one, one, one).chain((a, b, c, d, e, f, g) -> a + b + c + d + e + f + g).get());
        assertEquals(8, new ApplicativeEight<>(one, one, one, one, one, one, one, one).map8((a, b, c, d, e, f, g, h) -> a + b + c + d + e + f + g + h).get());
    }

    @Test
    void overTrysTheFirstFailureWins() {
        DeferredResult<Integer> two = DeferredResult.of(() -> 2);
        assertEquals(6, new ApplicativePair<>(two, DeferredResult.of(() -> 3)).map2((a, b) -> a * b).get());
        IOException io = new IOException("first");
        DeferredResult<Integer> failed = DeferredResult.failure(io);
        // A failed first input makes the pair fail with that same IOException instance.
        assertSame(io, assertThrows(IOException.class, () -> new ApplicativePair<>(failed, two).map2((a, b) -> a * b).get()));
        IllegalStateException boom = new IllegalStateException();
        // Both inputs succeed but the function throws, and get() rethrows that exception
        // unchanged.
        assertSame(boom, assertThrows(IllegalStateException.class, () -> new ApplicativePair<>(two, two).map2((a, b) -> {
            throw boom;
        }).get()));

        assertEquals(6, new TripleMonad<>(two, two, two).flatMap((a, b, c) -> a + b + c).get());
        assertEquals(8, new QuadFlatMapper<>(two, two, two, two).applyAll((a, b, c, d) -> a + b + c + d).get());
        assertEquals(10, new Lifted5<>(two, two, two, two, two).bind((a, b, c, d, e) -> a + b + c + d + e).get());
        assertEquals(16, new Applicative8<>(two, two, two, two, two, two, two, two).lift((a, b, c, d, e, f, g, h) -> a + b + c + d + e + f + g + h).get());
    }

    @Test
    void overFuturesOneFailureMakesTheResult() {
        ChainableFuture<Integer> two = ChainableFuture.of(pool, () -> 2);
        // Every combinator here is given copies of the future holding 2, so the results are
        // multiples of it: four inputs give 8 and eight give 16.
        assertEquals(42, (int) value(new FlowMapper<>(two).map(x -> x + 40)));
        assertEquals(4, (int) value(new ZippedPair<>(two, two).zipWith((a, b) -> a + b)));
        assertEquals(6, (int) value(new Triad<>(two, two, two).combine((a, b, c) -> a + b + c)));
        assertEquals(8, (int) value(new Combine4<>(two, two, two, two).combine((a, b, c, d) -> a + b + c + d)));
        assertEquals(12, (int) value(new Combine6<>(two, two, two, two, two, two).combine((a, b, c, d, e, f) -> a + b + c + d + e + f)));
        assertEquals(16, (int) value(new Combine8<>(two, two, two, two, two, two, two, two).combine((a, b, c, d, e, f, g, h) -> a + b + c + d + e + f + g + h)));

        IOException io = new IOException("x");
        ChainableFuture<Integer> failing = ChainableFuture.of(pool, () -> {
            throw io;
        });
        // One failing future is enough to make the zipped result fail, and the original
        // IOException is what comes out.
        assertSame(io, assertThrows(IOException.class, () -> value(new ZippedPair<>(two, failing).zipWith((a, b) -> a + b))));
    }

    @Test
    void overListsInCartesianOrder() {
        assertEquals(List.of(3, 6), list(new ValueChain<>(FlatMappable.of(1, 2)).map(x -> x * 3)));
        FlatMappable<Integer> one = FlatMappable.of(1);
        FlatMappable<Integer> tens = FlatMappable.of(10, 20);
        assertEquals(List.of(14, 24), list(new QuintFlatMapper<>(one, one, one, one, tens).flatMap((a, b, c, d, e) -> a + b + c + d + e)));
        // The order is Cartesian over the last two sources, with the first four adding 4: 4+1+10 =
        // 15, 4+1+20 = 25, then 4+10+10 = 24, 4+10+20 = 34.
        assertEquals(List.of(15, 25, 24, 34), list(new SextupleMonadicBinder<>(one, one, one, one, FlatMappable.of(1, 10), tens)
                .bind((a, b, c, d, e, f) -> a + b + c + d + e + f)));
        assertEquals(List.of(16, 26, 25, 35), list(new CartesianFlow7<>(one, one, one, one, one, FlatMappable.of(1, 10), tens)
                .cartesianApply((a, b, c, d, e, f, g) -> a + b + c + d + e + f + g)));
    }

    /**
     * Accepts only the given integer, compared with equals so that inputs of other types fail, and
     * passes a matching value through unchanged.
     */
    private static TypedConverter<Integer, Integer> equalTo(int expected) {
        return new TypedConverter<>() {
            @Override
            public Integer apply(Integer value) {
                return value;
            }

            @Override
            public boolean matches(Object value) {
                return Integer.valueOf(expected).equals(value);
            }
        };
    }

    @Test
    void patternCases() {
        // Matches a List whose eight elements equal 1 to 8, each in its own position. The last
        // argument splits the list into an eight-tuple for the function.
        Tuple8Factory<List<Integer>, Integer, Integer, Integer, Integer, Integer, Integer, Integer, Integer> eight = Tuple8Factory.create(List.class,
                equalTo(1), equalTo(2), equalTo(3), equalTo(4), equalTo(5), equalTo(6), equalTo(7), equalTo(8),
                l -> Tuple.of(l.get(0), l.get(1), l.get(2), l.get(3), l.get(4), l.get(5), l.get(6), l.get(7)));
        // The raw cast lets the List-typed factory be used where an Object input is expected. The
        // function sums the eight parts: 1+2+…+8 = 36.
        ComposedFunction<Object, Integer, Integer, Integer, Integer, Integer, Integer, Integer, Integer, Integer> sum =
                new ComposedFunction<>((Tuple8Factory) eight, (a, b, c, d, e, f, g, h) -> (int) a + (int) b + (int) c + (int) d + (int) e + (int) f + (int) g + (int) h);
        assertTrue(sum.test(List.of(1, 2, 3, 4, 5, 6, 7, 8)));
        assertEquals(36, sum.apply(List.of(1, 2, 3, 4, 5, 6, 7, 8)));
        assertFalse(sum.test(List.of(1, 2, 3, 4, 5, 6, 7, 9)));
        // test returns false for a String, so a non-List input is rejected without throwing.
        assertFalse(sum.test("not a list"));

        // Accepts only four-character strings and splits them into their characters. The mapped
        // function then puts those characters in reverse, so "abcd" gives "dcba".
        TupleMatcher<String, Character, Character, Character, Character> fourChars = new TupleMatcher<>() {
            @Override
            public Quadruple<Character, Character, Character, Character> apply(String value) {
                return Tuple.of(value.charAt(0), value.charAt(1), value.charAt(2), value.charAt(3));
            }

            @Override
            public boolean matches(String value) {
                return value.length() == 4;
            }
        };
        MappedPredicate<String, Character, Character, Character, Character, String> reversed = new MappedPredicate<>(fourChars, (a, b, c, d) -> "" + d + c + b + a);
        assertTrue(reversed.test("abcd"));
        assertEquals("dcba", reversed.apply("abcd"));
        assertFalse(reversed.test("abc"));
    }
}
