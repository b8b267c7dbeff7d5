package me.melvevo.cardinal;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;

/**
 * Reads a value of type T from a JSON stream and writes it back.
 */
public abstract class TypeAdapter<T> {

    /**
     * Reads from the reader's current position; stream errors surface as IOException.
     */
    public abstract T read(JsonReader in) throws IOException;

    public abstract void write(JsonWriter out, T value) throws IOException;
}
