package me.melvevo.cardinal;

/**
 * The colour of a red-black tree node; an empty tree counts as black.
 */
public enum Kind {
    EMPTY
}
