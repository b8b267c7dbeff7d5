package me.melvevo.cardinal;

/**
 * Marker interface.
 */
interface TagInterface {
   // No methods
}
