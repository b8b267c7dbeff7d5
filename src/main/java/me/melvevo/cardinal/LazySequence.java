package me.melvevo.cardinal;

/**
 * A sequence whose values are reached by walking from its head.
 */
public interface LazySequence<T> extends Cons<T> {

    /** The value at the index. */
    T valueAt(int index);

    /** The sequence that starts at the index. */
    LazySequence<T> entryAt(int index);

    /** Whether this sequence holds any value. */
    boolean isPresent();

    /** This sequence as a function from an index to the value there, defined for the indices it holds. */
    @SuppressWarnings("unchecked")
    default SelectorFunction<Integer, T> asPartialFunction() {
        // A raw IndexFunction is taken as the typed function, hence the unchecked warning.
        return new IndexFunction(this);
    }
}
