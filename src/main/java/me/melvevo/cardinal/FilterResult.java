/*
 * The answers of a FilterRule: ALLOW permits reflection on a class, and NEUTRAL passes the
 * decision to the next rule.
 */
package me.melvevo.cardinal;

public enum FilterResult {
    ALLOW,
    NEUTRAL
}
