/*
 * Holds the outcome of a computation: a Success with its value or a Failure with what was thrown.
 * of runs a ThrowingSupplier and turns anything it throws into a Failure, so the caller gets a
 * result object and no exception. The withResources overloads wrap several AutoCloseable suppliers
 * into scope objects. get returns the value or throws the cause, and map and flatMap chain further
 * steps.
 */
package me.melvevo.cardinal;

import java.util.function.Function;

/**
 * The result of a computation that may have failed: a {@link Success} holds its value, a {@link Failure} what it threw.
 */
public interface DeferredResult<T> {

    static <T> DeferredResult<T> of(ThrowingSupplier<? extends T> supplier) {
        // Any Throwable is caught, Errors included, so this method does not throw whatever the
        // supplier does.
        try {
            return new Success<>(supplier.apply());
        } catch (Throwable t) {
            return failure(t);
        }
    }

    /**
     * The cause is stored as given, and get on the result throws it again.
     */
    static <T> DeferredResult<T> failure(Throwable cause) {
        return new Failure<>(cause);
    }

    @SuppressWarnings("unchecked")
    static <T> DeferredResult<T> narrow(DeferredResult<? extends T> result) {
        // Changes only the type parameter, with no copy. For example, a DeferredResult<Integer> is
        // seen as a DeferredResult<Number>, and its get then returns the Integer as a Number.
        return (DeferredResult<T>) result;
    }

    static <T1 extends AutoCloseable> ResourceScope<T1> withResources(ThrowingSupplier<? extends T1> resource1) {
        // Only stores the supplier; it is not called here.
        return new ResourceScope<>(resource1);
    }

    static <T1 extends AutoCloseable, T2 extends AutoCloseable> DualResourceScope<T1, T2> withResources(
            ThrowingSupplier<? extends T1> resource1, ThrowingSupplier<? extends T2> resource2) {
        // The suppliers are passed through uncalled, in the given order, as they are for every
        // withResources overload.
        return new DualResourceScope<>(resource1, resource2);
    }

    static <T1 extends AutoCloseable, T2 extends AutoCloseable, T3 extends AutoCloseable> ThreeResourceSupplier<T1, T2, T3> withResources(
            ThrowingSupplier<? extends T1> resource1, ThrowingSupplier<? extends T2> resource2, ThrowingSupplier<? extends T3> resource3) {
        return new ThreeResourceSupplier<>(resource1, resource2, resource3);
    }

    static <T1 extends AutoCloseable, T2 extends AutoCloseable, T3 extends AutoCloseable, T4 extends AutoCloseable>
            TryWithFourResources<T1, T2, T3, T4> withResources(
            ThrowingSupplier<? extends T1> resource1, ThrowingSupplier<? extends T2> resource2, ThrowingSupplier<? extends T3> resource3,
            ThrowingSupplier<? extends T4> resource4) {
        return new TryWithFourResources<>(resource1, resource2, resource3, resource4);
    }

    static <T1 extends AutoCloseable, T2 extends AutoCloseable, T3 extends AutoCloseable, T4 extends AutoCloseable,
            T5 extends AutoCloseable, T6 extends AutoCloseable> SixResourceBlock<T1, T2, T3, T4, T5, T6> withResources(
            ThrowingSupplier<? extends T1> resource1, ThrowingSupplier<? extends T2> resource2, ThrowingSupplier<? extends T3> resource3,
            ThrowingSupplier<? extends T4> resource4, ThrowingSupplier<? extends T5> resource5, ThrowingSupplier<? extends T6> resource6) {
        return new SixResourceBlock<>(resource1, resource2, resource3, resource4, resource5, resource6);
    }

    static <T1 extends AutoCloseable, T2 extends AutoCloseable, T3 extends AutoCloseable, T4 extends AutoCloseable,
            T5 extends AutoCloseable, T6 extends AutoCloseable, T7 extends AutoCloseable> SevenResourceScope<T1, T2, T3, T4, T5, T6, T7> withResources(
            ThrowingSupplier<? extends T1> resource1, ThrowingSupplier<? extends T2> resource2, ThrowingSupplier<? extends T3> resource3,
            ThrowingSupplier<? extends T4> resource4, ThrowingSupplier<? extends T5> resource5, ThrowingSupplier<? extends T6> resource6,
            ThrowingSupplier<? extends T7> resource7) {
        return new SevenResourceScope<>(resource1, resource2, resource3, resource4, resource5, resource6, resource7);
    }

    static <T1 extends AutoCloseable, T2 extends AutoCloseable, T3 extends AutoCloseable, T4 extends AutoCloseable,
            T5 extends AutoCloseable, T6 extends AutoCloseable, T7 extends AutoCloseable, T8 extends AutoCloseable>
            EightResourceScope<T1, T2, T3, T4, T5, T6, T7, T8> withResources(
            ThrowingSupplier<? extends T1> resource1, ThrowingSupplier<? extends T2> resource2, ThrowingSupplier<? extends T3> resource3,
            ThrowingSupplier<? extends T4> resource4, ThrowingSupplier<? extends T5> resource5, ThrowingSupplier<? extends T6> resource6,
            ThrowingSupplier<? extends T7> resource7, ThrowingSupplier<? extends T8> resource8) {
        return new EightResourceScope<>(resource1, resource2, resource3, resource4, resource5, resource6, resource7, resource8);
    }

    /** The value; a failure throws what the computation threw. */
    T get();

    <U> DeferredResult<U> map(Function<? super T, ? extends U> mapper);

    <U> DeferredResult<U> flatMap(Function<? super T, ? extends DeferredResult<? extends U>> mapper);
}
