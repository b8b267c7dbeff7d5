package me.melvevo.cardinal;

/**
 * The action that a future runs when it is made: it completes the future through the emitter, and calls the
 * registrar from the thread that computes the result, so that the future can interrupt it.
 */
@FunctionalInterface
interface AsyncSupplier<T> {

    /**
     * Declaring Throwable lets the action throw checked exceptions without wrapping them.
     */
    void execute(Emitter<T> completer, Runnable ownerRegistrar) throws Throwable;
}
