package me.melvevo.cardinal;

/**
 * Marker interface.
 */
interface Marker2 {}
