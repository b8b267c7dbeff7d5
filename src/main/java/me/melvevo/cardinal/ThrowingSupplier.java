package me.melvevo.cardinal;

/**
 * A supplier that may throw any Throwable.
 */
@FunctionalInterface
public interface ThrowingSupplier<R> {

    /**
     * Takes no argument; a checked exception thrown here reaches the caller unwrapped.
     */
    R apply() throws Throwable;
}
