/*
 * Exercises the two-sided value types: a right or left Choice viewed as a SafeOptional, Maybe
 * values gathered by the five-, six-, seven- and eight-slot builders, and a ThrowingRunnable
 * turned into a plain Runnable. The builder cases check that all-valid inputs are combined into a
 * sum. They also check that invalid inputs return their errors in slot order. Each test builds its
 * own values, so the tests share no state.
 */
package me.melvevo.cardinal;

import static me.melvevo.cardinal.TuplesTest.list;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.List;
import java.util.NoSuchElementException;
import org.junit.jupiter.api.Test;

class ChoiceAndMaybeTest {

    @Test
    void rightProjectionOfEither() {
        // The right value 5 is the projected side, so map, filter and mapBoth act on it. mapBoth
        // takes the right-hand function, giving 5 * 10 = 50, and filter with x > 9 leaves it
        // empty.
        SafeOptional<String, Integer> right = Choice.<String, Integer>right(5).toSafeOptional();
        assertEquals(6, right.map(x -> x + 1).get());
        assertTrue(right.filter(x -> x > 9).isEmpty());
        assertFalse(right.filter(x -> x > 1).isEmpty());
        assertEquals(50, right.mapBoth(String::length, x -> x * 10).get());
        assertEquals(List.of(5), list(right));
        assertFalse(right.isEmpty());
        assertTrue(right.isPresent());

        Choice<String, Integer> left = Choice.left("err");
        // Projecting a left gives an empty view, yet mapBoth still applies the left-hand function.
        // "err" becomes its length 3, which is read back through getInner().getLeft().
        SafeOptional<String, Integer> projected = left.toSafeOptional();
        assertTrue(projected.isEmpty());
        assertFalse(projected.isPresent());
        assertEquals(0, projected.orElse(0));
        assertEquals(3, projected.mapBoth(String::length, x -> x * 10).getInner().getLeft());
        assertEquals(List.of(), list(projected));
        assertThrows(NoSuchElementException.class, projected::get);
        assertTrue(left.isLeft());
        assertFalse(left.isRight());
        assertTrue(Choice.right(1).isRight());
        assertFalse(Choice.right(1).isLeft());
        assertThrows(IllegalStateException.class, () -> left.getOrElseThrow(IllegalStateException::new));
    }

    /**
     * The first, third and fifth slots are always the valid 1, 3 and 5, so only the two given
     * Maybes decide whether combine succeeds.
     */
    private static ApplicativeBuilder5<String, Integer, Integer, Integer, Integer, Integer> five(Maybe<String, Integer> second, Maybe<String, Integer> fourth) {
        return new ApplicativeBuilder5<>(Maybe.of(1), second, Maybe.of(3), fourth, Maybe.of(5));
    }

    @Test
    void validationCombinesValuesOrCollectsErrorsInOrder() {
        assertEquals(15, five(Maybe.of(2), Maybe.of(4)).combine((a, b, c, d, e) -> a + b + c + d + e).get());

        // Both invalid slots contribute an error. The errors come back as a Cons in slot order,
        // "second" before "fourth", so collection does not stop at the first failure.
        Maybe<Cons<String>, Integer> invalid = five(Maybe.invalid("second"), Maybe.invalid("fourth")).combine((a, b, c, d, e) -> a + b + c + d + e);
        assertTrue(invalid.isEmpty());
        assertEquals(List.of("second", "fourth"), list(invalid.getError()));

        // extend adds a sixth slot, giving 1+2+3+4+5+6 = 21. When that sixth slot is invalid and
        // the rest are valid, the result holds only its error.
        assertEquals(21, five(Maybe.of(2), Maybe.of(4)).extend(Maybe.of(6)).combine((a, b, c, d, e, f) -> a + b + c + d + e + f).get());
        assertEquals(List.of("sixth"), list(five(Maybe.of(2), Maybe.of(4)).extend(Maybe.<String, Integer>invalid("sixth"))
                .combine((a, b, c, d, e, f) -> a + b + c + d + e + f).getError()));

        FunctionChain<String, Integer, Integer, Integer, Integer, Integer, Integer, Integer> seven = new FunctionChain<>(
                Maybe.of(1), Maybe.of(2), Maybe.of(3), Maybe.of(4), Maybe.of(5), Maybe.of(6), Maybe.of(7));
        assertEquals(28, seven.apply((a, b, c, d, e, f, g) -> a + b + c + d + e + f + g).get());
        assertEquals(36, seven.append(Maybe.of(8)).combine((a, b, c, d, e, f, g, h) -> a + b + c + d + e + f + g + h).get());

        assertThrows(NoSuchElementException.class, () -> Maybe.of(1).getError());
        assertThrows(NoSuchElementException.class, () -> Maybe.invalid("e").get());
    }

    @Test
    void checkedRunnableRethrowsItsException() {
        IOException io = new IOException("io");
        // The lambda throws a checked IOException, and toRunnable lets that same instance escape
        // run() without being wrapped, as assertSame confirms.
        Runnable runnable = ThrowingRunnable.of(() -> {
            throw io;
        }).toRunnable();
        IOException thrown = assertThrows(IOException.class, runnable::run);
        assertSame(io, thrown);
    }
}
