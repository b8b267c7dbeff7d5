/*
 * The two kinds of change that HashBranch.updateEntry applies to a key: storing it and deleting
 * it.
 */
package me.melvevo.cardinal;

enum EntryUpdate {
    PUT,
    REMOVE
}
