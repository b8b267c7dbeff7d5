package me.melvevo.cardinal;

/**
 * Marker interface.
 */
interface SealedMarker {
}
