/*
 * The failing side of Maybe: it holds only an error, reports no value, and get throws
 * NoSuchElementException. Two instances are equal when their errors are equal, null errors
 * included, and the hash code comes from the error alone, matching equals.
 */
package me.melvevo.cardinal;

import java.io.Serializable;
import java.util.NoSuchElementException;
import java.util.Objects;

/**
 * The {@link Maybe} that holds an error in place of a value.
 */
final class Invalid<E, T> implements Maybe<E, T>, Serializable {
    private static final long serialVersionUID = 1L;

    private final E error;

    Invalid(E error) {
        this.error = error;
    }

    @Override
    public boolean isPresent() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public T get() {
        throw new NoSuchElementException();
    }

    @Override
    public E getError() {
        return error;
    }

    @Override
    public String typeName() {
        return "";
    }

    @Override
    public boolean equals(Object o) {
        return o == this || o instanceof Invalid && Objects.equals(error, ((Invalid<?, ?>) o).error);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(error);
    }
}
