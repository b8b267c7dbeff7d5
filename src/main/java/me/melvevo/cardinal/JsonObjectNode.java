package me.melvevo.cardinal;

/**
 * The node that {@link JsonNode#isJsonArray()} and {@link JsonNode#getAsJsonArray()} answer for.
 */
public abstract class JsonObjectNode extends JsonNode {
}
