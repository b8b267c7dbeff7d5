/*
 * The one Optional with no value: get throws NoSuchElementException, isPresent answers false and
 * the string prefix is empty.
 */
package me.melvevo.cardinal;

import java.io.Serializable;
import java.util.NoSuchElementException;

/**
 * The {@link Optional} that holds no value.
 */
final class Absent implements Optional<Object>, Serializable {
    private static final long serialVersionUID = 1L;

    static final Absent INSTANCE = new Absent();

    private Absent() {}

    @Override
    public Object get() {
        throw new NoSuchElementException();
    }

    @Override
    public boolean isPresent() {
        return false;
    }

    @Override
    public String toStringPrefix() {
        return "";
    }

    /**
     * Deserialization returns the shared INSTANCE, so a deserialized Absent is replaced by it.
     */
    private Object readResolve() {
        return INSTANCE;
    }
}
