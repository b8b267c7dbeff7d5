/*
 * Writes a node tree to a Gson JsonWriter by recursion. Nulls, primitives and arrays are
 * supported; any other node, such as an object, is rejected.
 */
package me.melvevo.cardinal;

import com.google.gson.stream.JsonWriter;
import java.io.IOException;

final class JsonNodeWriter {

    private JsonNodeWriter() {}

    /** Writes a node tree; a {@link JsonArray} is written as a JSON array. */
    static void write(JsonNode node, JsonWriter out) throws IOException {
        // A Java null is written the same way as a JSON null.
        if (node == null || node.isJsonNull()) {
            out.nullValue();
        } else if (node.isJsonPrimitive()) {
            PrimitiveValue primitive = node.getAsJsonPrimitive();
            // Number is tested before boolean, and anything else is written as its string form.
            if (primitive.isNumber()) {
                out.value(primitive.getAsNumber());
            } else if (primitive.isBoolean()) {
                out.value(primitive.getAsBoolean());
            } else {
                out.value(primitive.getAsString());
            }
        } else if (node.isJsonArray()) {
            out.beginArray();
            for (JsonNode element : node.getAsJsonArray()) {
                write(element, out);
            }
            out.endArray();
        } else {
            // The exception message is the node's class name.
            throw new IllegalArgumentException(node.getClass().getName());
        }
    }
}
