/*
 * Throws NullPointerException for a null argument, else returns it unchanged.
 */
package me.melvevo.cardinal;

final class Primitives {

    private Primitives() {}

    static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }
}
