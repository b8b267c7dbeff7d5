package me.melvevo.cardinal;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * The result of a computation that runs on an executor, and what is done with it once it is there.
 */
public interface ChainableFuture<T> {

    /** A future of what the supplier gives, computed on the executor. */
    static <T> ChainableFuture<T> of(Executor executor, ThrowingSupplier<? extends T> supplier) {
        // Anything the supplier throws becomes a failure result instead of escaping the executor's
        // task.
        return ExecutorFuture.newAsync(executor, emitter -> emitter.complete(DeferredResult.of(supplier)));
    }

    /** Waits until the result is there. */
    ChainableFuture<T> await();

    /** Waits until the result is there, or the time is over. */
    ChainableFuture<T> await(long timeout, TimeUnit unit);

    boolean cancel(boolean mayInterruptIfRunning);

    Executor getExecutor();

    @Deprecated
    ExecutorService getExecutorService();

    /** The result, once there is one. */
    Optional<DeferredResult<T>> getResultHolder();

    boolean isCancelled();

    boolean isDone();

    /** Calls the listener with the result once it is there. */
    ChainableFuture<T> addListener(Consumer<? super DeferredResult<T>> listener);

    default String describe() {
        return "";
    }

    default <U> ChainableFuture<U> map(Function<? super T, ? extends U> mapper) {
        // The new future uses this future's executor and completes once this future's listener
        // runs.
        return ExecutorFuture.<U>newFrom(getExecutor(), emitter -> addListener(result -> emitter.complete(result.map(mapper))));
    }

    default <U> ChainableFuture<U> flatMap(Function<? super T, ? extends ChainableFuture<? extends U>> mapper) {
        return ExecutorFuture.<U>newFrom(getExecutor(), emitter -> addListener(result -> {
            // result.get() rethrows a failure, and mapper may throw or return null. Each of these
            // completes the new future with a failure instead of leaving it incomplete.
            try {
                mapper.apply(result.get()).addListener(emitter::complete);
            } catch (Throwable t) {
                emitter.complete(DeferredResult.failure(t));
            }
        }));
    }
}
