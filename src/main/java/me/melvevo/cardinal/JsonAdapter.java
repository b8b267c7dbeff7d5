package me.melvevo.cardinal;

import java.io.IOException;

public abstract class JsonAdapter {
    public static JsonAdapter instance = new com.google.gson.stream.ScopeAdapter();

    public abstract void promoteNameToValue(com.google.gson.stream.JsonReader reader) throws IOException;
}
