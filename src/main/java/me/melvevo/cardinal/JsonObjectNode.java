package me.melvevo.cardinal;

/**
 * The node that {@link JsonNode#isJsonObject()} and {@link JsonNode#getAsJsonObject()} answer for.
 */
public abstract class JsonObjectNode extends JsonNode {
}
