/*
 * Declares a package-private interface with no methods, constants or supertypes.
 */
package me.melvevo.cardinal;

interface Marker
{
}
