package me.melvevo.cardinal;

import java.io.Serializable;
import java.util.function.Function;

/**
 * A function that is defined only for the arguments it accepts.
 */
public interface SelectorFunction<T, R> extends Function<T, R>, Serializable {

    /**
     * Tells whether apply is defined for the argument; test it before calling apply.
     */
    boolean accepts(T argument);
}
