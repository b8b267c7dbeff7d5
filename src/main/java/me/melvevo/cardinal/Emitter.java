package me.melvevo.cardinal;

/**
 * Completes a future with a result; answers whether it did (a future is completed once).
 */
@FunctionalInterface
public interface Emitter<T> {

    /**
     * false means the future was completed earlier and this result was not used.
     */
    boolean complete(DeferredResult<? extends T> result);
}
