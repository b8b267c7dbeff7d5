/*
 * A callback that receives an Emitter and may throw any Throwable, checked ones included.
 */
package me.melvevo.cardinal;

@FunctionalInterface
@Deprecated
public interface ThrowingConsumer<T> {

    void run(Emitter<T> emitter) throws Throwable;

}
