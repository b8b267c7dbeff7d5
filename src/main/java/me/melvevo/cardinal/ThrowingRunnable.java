/*
 * Declares an action that may throw any Throwable, adaptable to Runnable by passing each caught
 * Throwable to SneakyThrow2.throwUnchecked.
 */
package me.melvevo.cardinal;

@FunctionalInterface
public interface ThrowingRunnable {
    
    void run() throws Throwable;
    
    default Runnable toRunnable() {
        return () -> {
            try {
                run();
            } catch (Throwable t) {
                SneakyThrow2.throwUnchecked(t);
            }
        };
    }
    
    static ThrowingRunnable of(ThrowingRunnable fn) {
        return fn;
    }
}
