package me.melvevo.cardinal;

/**
 * An immutable sequence that values can be appended to.
 */
public interface Cons<T> extends ChainNode<T> {

    /** A sequence of these values followed by the given one; this sequence stays as it is. */
    Cons<T> append(T element);
}
