package me.melvevo.cardinal;

import java.util.function.Supplier;

/**
 * A non-empty {@link Chain}: a head and a tail that is computed once, when first asked for.
 */
final class ChainCell<T> implements Chain<T> {
    private final T head;
    private Supplier<? extends Chain<T>> tailSupplier;
    private Chain<T> tail;

    ChainCell(T head, Supplier<? extends Chain<T>> tailSupplier) {
        this.head = head;
        this.tailSupplier = tailSupplier;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public T head() {
        return head;
    }

    @Override
    public synchronized Chain<T> tail() {
        // Clearing the supplier marks the tail as computed. synchronized keeps concurrent first
        // calls from running get twice. If get throws, the supplier stays and the next call tries
        // again.
        if (tailSupplier != null) {
            tail = tailSupplier.get();
            tailSupplier = null;
        }
        return tail;
    }
}
