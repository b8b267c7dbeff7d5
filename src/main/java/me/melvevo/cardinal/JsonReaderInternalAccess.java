/*
 * Holds one shared instance through which callers invoke promoteNameToValue on a Gson JsonReader.
 */
package me.melvevo.cardinal;

import java.io.IOException;

public abstract class JsonReaderInternalAccess {
    public static JsonReaderInternalAccess instance = new com.google.gson.stream.ScopeAdapter();

    public abstract void promoteNameToValue(com.google.gson.stream.JsonReader reader) throws IOException;
}
