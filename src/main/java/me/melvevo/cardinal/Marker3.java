package me.melvevo.cardinal;

/**
 * Leere Marker-Schnittstelle.
 */
interface Marker3 {}
