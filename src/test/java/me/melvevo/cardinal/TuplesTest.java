/*
 * Tests the package's fixed-size tuples, the EmptyTuple singleton and the package's own Optional
 * type. No java.util.Optional is imported, so Optional here is the class in this package. Each
 * tuple check covers mapping, appending and concatenation into larger tuples, folding and function
 * application, equality and hashing, and ordering.
 */
package me.melvevo.cardinal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Objects;
import org.junit.jupiter.api.Test;

class TuplesTest {

    /**
     * Copies any Iterable into a new ArrayList. SequencesTest also imports this helper statically.
     */
    static <T> List<T> list(Iterable<T> values) {
        List<T> result = new ArrayList<>();
        values.forEach(result::add);
        return result;
    }

    @Test
    void quadrupleMapsAppendsFoldsAndCompares() {
        Quadruple<Integer, String, Double, Character> q = Tuple.of(1, "a", 2.0, 'c');

        assertEquals(Tuple.of(2, "a", 2.0, 'c'), q.mapFirst(x -> x + 1));
        // The last function casts the char 'c' to int, so the fourth component becomes 99.
        assertEquals(Tuple.of(10, "A", 1.0, 99), q.mapAll(x -> x * 10, String::toUpperCase, d -> d / 2, c -> (int) c));
        assertEquals(Tuple.of(1, "a", 2.0, 'c', 5), q.append(5));
        assertEquals(Tuple.of(1, "a", 2.0, 'c', 1, "a", 2.0, 'c'), q.appendQuadruple(q));
        assertEquals("1a2.0c", q.foldWith((a, b, c, d) -> "" + a + b + c + d));
        assertEquals(List.of(1, "a", 2.0, 'c'), list(q.toList()));
        assertEquals(4, q.arity());
        assertEquals(q, Tuple.of(1, "a", 2.0, 'c'));
        // The hash is asserted to equal Objects.hash over the four components in order.
        assertEquals(Objects.hash(1, "a", 2.0, 'c'), q.hashCode());
        // Components are compared left to right. The first components are equal, and "a" before
        // "b" decides the result as exactly -1, even though the later components of q are larger.
        assertEquals(-1, q.compareTo(Tuple.of(1, "b", 0.0, 'a')));

        Comparator<Quadruple<Integer, Integer, Integer, Integer>> lastReversed = Quadruple.comparator(
                Comparator.naturalOrder(), Comparator.naturalOrder(), Comparator.naturalOrder(), Comparator.reverseOrder());
        // Only the fourth comparator is reversed, so 1 against 2 in the last position gives a
        // positive result.
        assertEquals(1, Integer.signum(lastReversed.compare(Tuple.of(1, 1, 1, 1), Tuple.of(1, 1, 1, 2))));
    }

    @Test
    void quintupleConcatenatesToOctupleAndAppliesFunctions() {
        Quintuple<Integer, Integer, Integer, Integer, Integer> q = Tuple.of(1, 2, 3, 4, 5);
        Octuple<Integer, Integer, Integer, Integer, Integer, Integer, Integer, Integer> o = q.concat(Tuple.of(6, 7, 8));
        assertEquals(Tuple.of(1, 2, 3, 4, 5, 6, 7, 8), o);
        assertEquals(8, o.arity());
        // The eight components 1 through 8 are summed, giving 36.
        assertEquals(36, (int) o.applyTo((a, b, c, d, e, f, g, h) -> a + b + c + d + e + f + g + h));
        assertEquals(15, (int) q.apply((a, b, c, d, e) -> a + b + c + d + e));
        // Only the fifth component differs, and 5 against 6 gives -1.
        assertEquals(-1, q.compareTo(Tuple.of(1, 2, 3, 4, 6)));
        assertNotEquals(o, Tuple.of(1, 2, 3, 4, 5, 6, 7, 9));
    }

    @Test
    void emptyTupleIsOnlyEqualToItself() {
        EmptyTuple empty = EmptyTuple.getInstance();
        assertEquals(0, empty.arity());
        // Calling of on the empty tuple gives a Single, and copy gives a tuple equal to its
        // argument.
        assertEquals(new Single<>(7), empty.of(7));
        assertEquals(Tuple.of(1, 2), empty.copy(Tuple.of(1, 2)));
        assertTrue(empty.toList().isEmpty());
        assertEquals(empty, EmptyTuple.getInstance());
        assertNotEquals(empty, Tuple.of(1));
    }

    @Test
    void optionalMapsOnlyAPresentValue() {
        Optional<Integer> five = Optional.of(5);
        assertEquals(6, five.map(x -> x + 1).get());
        assertTrue(five.isPresent());
        assertEquals(10, five.flatMap(x -> Optional.of(x * 2)).get());
        assertTrue(five.flatMap(x -> Optional.empty()).isEmpty());

        Optional<Integer> empty = Optional.empty();
        assertTrue(empty.map(x -> x + 1).isEmpty());
        assertTrue(empty.flatMap(x -> Optional.of(x)).isEmpty());
        // Calling get on an empty Optional throws NoSuchElementException instead of returning
        // null.
        assertThrows(NoSuchElementException.class, empty::get);
    }
}
