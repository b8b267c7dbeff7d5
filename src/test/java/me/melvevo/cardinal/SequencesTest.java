/*
 * Tests the package's sequence types: the eager FlatMappable, the lazy Chain built from an
 * iterator, combination builders, index search and ImmutableList. Results are turned into
 * java.util lists with TuplesTest.list so they can be compared with List.of values.
 */
package me.melvevo.cardinal;

import static me.melvevo.cardinal.TuplesTest.list;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.jupiter.api.Test;

class SequencesTest {

    /**
     * Converts a chain of chains into a list of lists, so combination output can be compared
     * element by element.
     */
    private static <T> List<List<T>> lists(Chain<Chain<T>> chains) {
        return list(chains.map(TuplesTest::list));
    }

    @Test
    void listMapsFlatMapsAndAppendsWithoutChangingItself() {
        FlatMappable<Integer> numbers = FlatMappable.of(1, 2, 3);
        assertEquals(List.of(2, 4, 6), list(numbers.map(x -> x * 2)));
        // Mapping 2 to an empty list drops it, while 1 and 3 each expand to two copies, giving [1,
        // 1, 3, 3].
        assertEquals(List.of(1, 1, 3, 3), list(numbers.flatMap(x -> x == 2 ? List.of() : List.of(x, x))));
        assertEquals(List.of(1, 2, 3, 4), list(numbers.append(4)));
        assertEquals(List.of(2, 3, 5), list(numbers.tail().append(5)));
        // After map, flatMap, append and tail, the original still holds 1, 2, 3, so each of those
        // calls returned a new sequence.
        assertEquals(List.of(1, 2, 3), list(numbers));
        assertEquals(3, numbers.size());
        assertTrue(FlatMappable.empty().isEmpty());
    }

    @Test
    void streamFromIteratorIsLazyAndKeepsItsValues() {
        AtomicInteger reads = new AtomicInteger();
        Chain<Integer> chain = LazyStreamUtils.fromIterator(LazyStream.of(1, 2, 3).map(x -> {
            reads.incrementAndGet();
            return x;
        }));
        // Only the first element has been pulled when the chain is built, so the count is already
        // 1 before any traversal.
        assertEquals(1, reads.get());
        assertEquals(List.of(1, 2, 3), list(chain));
        assertEquals(List.of(1, 2, 3), list(chain));
        // Two full traversals leave the count at 3, so each value is pulled from the iterator once
        // and then reused.
        assertEquals(3, reads.get());
        assertTrue(LazyStreamUtils.fromIterator(List.of().iterator()).isEmpty());
        assertEquals(List.of(0, 1, 2, 3), list(chain.prepend(0)));
        assertEquals(List.of(1, 2, 3, 4), list(chain.append(4)));
        assertEquals(List.of(3), list(chain.drop(2)));
    }

    @Test
    void combinationsKeepTheirOrder() {
        Chain<Integer> numbers = LazyStreamUtils.fromIterator(List.of(1, 2, 3).iterator());
        // Yields ordered combinations without repeats. Choosing 2 of [1, 2, 3] gives three pairs
        // in index order, choosing 0 gives one empty list, and choosing 3 gives the whole
        // sequence.
        assertEquals(List.of(List.of(1, 2), List.of(1, 3), List.of(2, 3)), lists(CartesianPower.cartesianPower(numbers, 2)));
        assertEquals(List.of(List.of()), lists(CartesianPower.cartesianPower(numbers, 0)));
        assertEquals(List.of(List.of(1, 2, 3)), lists(CartesianPower.cartesianPower(numbers, 3)));

        Chain<String> letters = LazyStreamUtils.fromIterator(List.of("a", "b", "c").iterator());
        assertEquals(List.of(List.of("a", "b"), List.of("a", "c"), List.of("b", "c")), lists(TreeExpander.expandTree(letters, 2)));
    }

    @Test
    void searchAndPartialFunctionOverALinearSequence() {
        Chain<Integer> odd = LazyStreamUtils.fromIterator(List.of(1, 3, 5).iterator());
        // The comparator compares the target to each element. Finding 3 returns its index, 1. A
        // missing target returns minus the insertion point minus one: 4 would sit at index 2 and
        // gives -3, and 9 would sit at index 3 and gives -4.
        assertEquals(1, IndexSearch.search(odd, x -> Integer.compare(3, x)));
        assertEquals(-3, IndexSearch.search(odd, x -> Integer.compare(4, x)));
        assertEquals(-4, IndexSearch.search(odd, x -> Integer.compare(9, x)));

        // The partial function accepts only indices 0 through size minus one and maps an index to
        // its element, so apply(1) returns 3.
        SelectorFunction<Integer, Integer> byIndex = odd.asPartialFunction();
        assertTrue(byIndex.accepts(0));
        assertTrue(byIndex.accepts(2));
        assertFalse(byIndex.accepts(3));
        assertFalse(byIndex.accepts(-1));
        assertEquals(3, byIndex.apply(1));
    }

    @Test
    void immutableListIteratesItsValues() {
        assertEquals(List.of("x", "y"), list(ImmutableList.of("x", "y")));
    }
}
