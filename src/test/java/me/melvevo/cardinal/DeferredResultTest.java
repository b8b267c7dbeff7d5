/*
 * Checks DeferredResult in two areas: mapping a success while passing a failure along, and running
 * a function over resources that are opened in order and closed in reverse. A log field records
 * every Resource open and close, so the exact sequence can be asserted. Each test gets a fresh
 * instance under JUnit's default per-method lifecycle, and the tests also clear the log between
 * cases. The failure cases check that the body's exception wins and that a close error is attached
 * as suppressed.
 */
package me.melvevo.cardinal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class DeferredResultTest {

    @Test
    void successMapsAndFailureStaysAsItIs() {
        assertEquals(42, DeferredResult.of(() -> 21).map(x -> x * 2).get());
        assertEquals(7, DeferredResult.of(() -> 3).flatMap(x -> DeferredResult.of(() -> x + 4)).get());

        IOException io = new IOException("io");
        DeferredResult<Integer> failure = DeferredResult.of(() -> {
            throw io;
        });
        assertSame(io, assertThrows(IOException.class, failure::get));
        // map and flatMap on a failure return the same instance rather than a new result.
        assertSame(failure, failure.map(x -> x * 2));
        assertSame(failure, failure.flatMap(x -> DeferredResult.of(() -> x)));

        IllegalStateException boom = new IllegalStateException();
        // An exception thrown inside map's function comes out of get() as that same object.
        assertSame(boom, assertThrows(IllegalStateException.class, () -> DeferredResult.of(() -> 1).map(x -> {
            throw boom;
        }).get()));
    }

    private final List<String> log = new ArrayList<>();

    /**
     * It is an inner class so that its constructor and close() can append to the enclosing log.
     * failOnClose makes close() throw after logging, which the suppressed-error case needs.
     */
    private class Resource implements AutoCloseable {
        final String name;
        final boolean failOnClose;

        Resource(String name, boolean failOnClose) {
            this.name = name;
            this.failOnClose = failOnClose;
            log.add("open " + name);
        }

        @Override
        public void close() {
            log.add("close " + name);
            if (failOnClose) {
                throw new IllegalStateException("close " + name);
            }
        }
    }

    /**
     * The Resource is created only when DeferredResult invokes this supplier, so the log records
     * the moment of opening.
     */
    private ThrowingSupplier<Resource> res(String name) {
        return () -> new Resource(name, false);
    }

    @Test
    void resourcesOpenInOrderAndCloseInReverse() {
        // With two resources the order is open a, open b, then close b, close a, which gives the
        // four log entries checked next.
        assertEquals("ab", DeferredResult.withResources(res("a"), res("b")).made((a, b) -> a.name + b.name).get());
        assertEquals(List.of("open a", "open b", "close b", "close a"), log);

        assertEquals("A", DeferredResult.withResources(res("a")).withResource(a -> a.name.toUpperCase()).get());
        assertEquals("abc", DeferredResult.withResources(res("a"), res("b"), res("c")).combine((a, b, c) -> a.name + b.name + c.name).get());
        assertEquals("abcd", DeferredResult.withResources(res("a"), res("b"), res("c"), res("d"))
                .compose((a, b, c, d) -> a.name + b.name + c.name + d.name).get());
        assertEquals("abcdef", DeferredResult.withResources(res("a"), res("b"), res("c"), res("d"), res("e"), res("f"))
                .asDeferred((a, b, c, d, e, f) -> a.name + b.name + c.name + d.name + e.name + f.name).get());
        assertEquals("abcdefg", DeferredResult.withResources(res("a"), res("b"), res("c"), res("d"), res("e"), res("f"), res("g"))
                .apply((a, b, c, d, e, f, g) -> a.name + b.name + c.name + d.name + e.name + f.name + g.name).get());
        // Clears the entries left by the earlier cases, so the eight-resource run is checked on
        // its own: eight opens in order, then eight closes reversed.
        log.clear();
        assertEquals("abcdefgh", DeferredResult.withResources(res("a"), res("b"), res("c"), res("d"), res("e"), res("f"), res("g"), res("h"))
                .applyAll((a, b, c, d, e, f, g, h) -> a.name + b.name + c.name + d.name + e.name + f.name + g.name + h.name).get());
        assertEquals(List.of("open a", "open b", "open c", "open d", "open e", "open f", "open g", "open h",
                "close h", "close g", "close f", "close e", "close d", "close c", "close b", "close a"), log);
    }

    @Test
    void failuresCloseWhatIsOpenAndKeepTheCloseError() {
        IOException body = new IOException("body");
        // The body throws and then resource a throws on close. get() rethrows the body's
        // IOException with the close failure as its first suppressed exception.
        DeferredResult<String> failed = DeferredResult.withResources(() -> new Resource("a", true)).withResource(a -> {
            throw body;
        });
        IOException thrown = assertThrows(IOException.class, failed::get);
        assertSame(body, thrown);
        assertEquals("close a", thrown.getSuppressed()[0].getMessage());

        log.clear();
        IOException opening = new IOException("open b");
        // The second supplier throws while opening, so the function never runs. Resource a,
        // already open, is still closed, and the opening error is what get() throws.
        DeferredResult<String> notOpened = DeferredResult.withResources(res("a"), () -> {
            throw opening;
        }).made((a, b) -> "never");
        assertSame(opening, assertThrows(IOException.class, notOpened::get));
        assertEquals(List.of("open a", "close a"), log);

        // When the body succeeds, a failing close is the only error, so its IllegalStateException
        // comes out of get().
        assertThrows(IllegalStateException.class,
                DeferredResult.withResources(() -> new Resource("c", true)).withResource(c -> c.name)::get);
    }
}
