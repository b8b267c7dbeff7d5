/*
 * Describes one named field that can copy its value from an object into a Gson JsonWriter and from
 * a JsonReader into an object.
 */
package me.melvevo.cardinal;

import java.io.IOException;

abstract class BoundField {
    final String name;
    /**
     * Neither flag is checked here; callers decide.
     */
    final boolean serialized;
    final boolean deserialized;
    
    protected BoundField(String name, boolean serialized, boolean deserialized) {
        this.name = name;
        this.serialized = serialized;
        this.deserialized = deserialized;
    }
    
    abstract void writeField(com.google.gson.stream.JsonWriter writer, Object source) throws IOException, IllegalAccessException;
    
    abstract void readField(com.google.gson.stream.JsonReader reader, Object target) throws IOException, IllegalAccessException;
}
