package me.melvevo.cardinal;

import java.util.Collections;
import java.util.Iterator;
import java.util.function.Function;

/**
 * The values of the Iterables that a function gives for each value of a source, one after another.
 */
final class FlatMapIterator<T, U> extends ComputingIterator<U> {
    private final Iterator<? extends T> inputs;
    private final Function<? super T, ? extends Iterable<? extends U>> mapper;
    private Iterator<? extends U> current = Collections.emptyIterator();

    FlatMapIterator(Iterator<? extends T> inputs, Function<? super T, ? extends Iterable<? extends U>> mapper) {
        this.inputs = inputs;
        this.mapper = mapper;
    }

    @Override
    public boolean hasNext() {
        // Skips inputs whose iterables are empty; stops only at a non-empty one or when inputs run
        // out.
        while (!current.hasNext() && inputs.hasNext()) {
            current = mapper.apply(inputs.next()).iterator();
        }
        return current.hasNext();
    }

    @Override
    protected U computeNext() {
        // Reads current as hasNext left it, so hasNext must run first.
        return current.next();
    }
}
