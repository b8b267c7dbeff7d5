/*
 * Tests of ChainableFuture and ExecutorFuture on a four-thread pool. They cover mapping and
 * chaining results computed on an executor and passing a thrown exception through unchanged. They
 * also check that a future completes only once and tells each listener once, whether added before
 * or after completion. Further tests cover reporting an executor's refusal to listeners, leaving a
 * pool thread's uncaught exception handler as it was, and cancelling a running task.
 */
package me.melvevo.cardinal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ChainableFutureTest {

    private final ExecutorService pool = Executors.newFixedThreadPool(4);

    @AfterEach
    void stop() {
        // shutdownNow interrupts whatever a test left running, such as the sleeping task of the
        // cancel test.
        pool.shutdownNow();
    }

    static <T> T value(ChainableFuture<T> future) {
        // Waits at most five seconds; a failed future makes this throw the original exception
        // itself, as the failure assertions below require.
        return future.await(5, TimeUnit.SECONDS).getResultHolder().get().get();
    }

    @Test
    void mapsAValueComputedOnTheExecutor() {
        assertEquals(42, (int) value(ChainableFuture.of(pool, () -> 21).map(x -> x * 2)));
        assertEquals(10, (int) value(ChainableFuture.of(pool, () -> 2).flatMap(x -> ChainableFuture.of(pool, () -> x * 5))));

        IOException io = new IOException("x");
        ChainableFuture<Integer> failing = ChainableFuture.of(pool, () -> {
            throw io;
        });
        // map over a failed future keeps the same failure instead of running x + 1.
        assertSame(io, assertThrows(IOException.class, () -> value(failing)));
        assertSame(io, assertThrows(IOException.class, () -> value(failing.map(x -> x + 1))));
    }

    @Test
    void completesOnceAndTellsEveryListenerOnce() throws InterruptedException {
        ExecutorFuture<Integer> future = ExecutorFuture.newIncomplete(pool);
        LinkedBlockingQueue<Object> heard = new LinkedBlockingQueue<>();
        future.addListener(r -> heard.add(r.get()));
        assertFalse(future.isDone());

        assertTrue(future.complete(DeferredResult.of(() -> 7)));
        // A second complete is refused and leaves the value at 7.
        assertFalse(future.complete(DeferredResult.of(() -> 8)));
        assertTrue(future.isDone());
        future.addListener(r -> heard.add(r.get()));

        assertEquals(7, heard.poll(5, TimeUnit.SECONDS));
        assertEquals(7, heard.poll(5, TimeUnit.SECONDS));
        // Listeners run on the pool, hence the timed polls; the short final poll checks that no
        // third notification arrives.
        assertEquals(null, heard.poll(100, TimeUnit.MILLISECONDS));
        assertEquals(7, future.getResultHolder().get().get());
    }

    @Test
    void aListenerThatTheExecutorRefusesHearsTheRefusal() {
        ExecutorService closed = Executors.newSingleThreadExecutor();
        closed.shutdown();
        ExecutorFuture<Integer> future = ExecutorFuture.newIncomplete(closed);
        List<DeferredResult<Integer>> heard = new ArrayList<>();
        future.addListener(heard::add);
        future.complete(DeferredResult.of(() -> 7));
        // No wait follows, so both refusals must already be in the list by the time complete and
        // addListener return.
        future.addListener(heard::add);

        assertEquals(2, heard.size());
        for (DeferredResult<Integer> refused : heard) {
            assertThrows(RejectedExecutionException.class, refused::get);
        }
    }

    @Test
    void aFinishedTaskLeavesThePoolThreadsHandlerAsItWas() throws Exception {
        ExecutorService one = Executors.newSingleThreadExecutor();
        // The single-thread executor runs both probes and the task on the same thread.
        Callable<Thread.UncaughtExceptionHandler> handler = () -> Thread.currentThread().getUncaughtExceptionHandler();
        try {
            Thread.UncaughtExceptionHandler before = one.submit(handler).get();
            assertEquals(1, (int) value(ChainableFuture.of(one, () -> 1)));
            assertSame(before, one.submit(handler).get());
        } finally {
            one.shutdownNow();
        }
    }

    @Test
    void cancelInterruptsARunningTask() throws InterruptedException {
        CountDownLatch started = new CountDownLatch(1);
        ChainableFuture<Integer> running = ChainableFuture.of(pool, () -> {
            // The latch ensures the task is running before cancel is called; the sixty-second
            // sleep ends early only if interrupted.
            started.countDown();
            Thread.sleep(60_000);
            return 1;
        });
        assertTrue(started.await(5, TimeUnit.SECONDS));
        assertTrue(running.cancel(true));
        assertTrue(running.isCancelled());
        assertTrue(running.isDone());
        // A second cancel on a finished future returns false.
        assertFalse(running.cancel(true));
    }
}
