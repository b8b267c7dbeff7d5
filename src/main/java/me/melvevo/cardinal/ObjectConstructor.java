package me.melvevo.cardinal;

/**
 * Creates the empty instance that a reflective adapter fills.
 */
interface ObjectConstructor<T> {

    /**
     * The reflective resolver's version calls the no-argument constructor on every call.
     */
    T construct();
}
