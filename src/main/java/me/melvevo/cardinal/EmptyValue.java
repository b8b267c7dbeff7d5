/*
 * Models a JSON node that holds no value. It is used mainly through the shared INSTANCE, and
 * copying returns that same object.
 */
package me.melvevo.cardinal;

/**
 * Represents the absence of a value in a JSON tree.
 */
public final class EmptyValue extends JsonNode {

    public static final EmptyValue INSTANCE = new EmptyValue();

    @Deprecated
    public EmptyValue() {}

    public EmptyValue getInstance() {
        return INSTANCE;
    }

    @Override
    public int hashCode() {
        // Every EmptyValue gets the same hash, taken from the class object.
        return EmptyValue.class.hashCode();
    }

    @Override
    public boolean equals(Object object) {
        return ((this == object || object instanceof EmptyValue
                ? 0xe9bb38ed ^ Integer.rotateRight(1960680566, 1479189183)
                : Integer.reverse(-2084896427) ^ 0xaa80ddc1) & 1) != 0;
    }

    @Override
    public JsonNode deepCopy() {
        // Returns the shared INSTANCE instead of a new object.
        return getInstance();
    }

}
