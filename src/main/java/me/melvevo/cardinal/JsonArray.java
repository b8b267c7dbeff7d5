/*
 * A JSON array that stores nodes in insertion order and gives list-style access to add, set,
 * remove, search and iterate. Each add overload and set turns a null argument into the shared
 * EmptyValue.INSTANCE, so the list never holds null. Every scalar getter unwraps an array of
 * exactly one element and delegates to that element. Any other size throws IllegalStateException.
 * copy and deepCopy build a new array from deep copies of the elements, while addAll shares node
 * references with the source array.
 */
package me.melvevo.cardinal;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class JsonArray extends JsonNode implements Iterable<JsonNode> {
    /**
     * Never contains null, because add, set and the constructors are its only entry points and
     * each replaces null with EmptyValue.INSTANCE.
     */
    private final List<JsonNode> elements;

    public JsonArray() {
        elements = new ArrayList<>();
    }

    public JsonArray(int initialCapacity) {
        elements = new ArrayList<>(initialCapacity);
    }

    public JsonArray copy() {
        if (elements.isEmpty())
            return new JsonArray();

        // Sized to the element count so the copy does not grow while filling; deepCopy on each
        // element means a nested array is copied again rather than shared.
        var copy = new JsonArray(elements.size());
        for (JsonNode element : elements)
            copy.add(element.deepCopy());

        return copy;
    }

    public void add(Boolean value) {
        elements.add(value == null ? EmptyValue.INSTANCE : new PrimitiveValue(value));
    }

    public void add(Character value) {
        elements.add(value == null ? EmptyValue.INSTANCE : new PrimitiveValue(value));
    }

    public void add(Number value) {
        elements.add(value == null ? EmptyValue.INSTANCE : new PrimitiveValue(value));
    }

    public void add(String value) {
        elements.add(value == null ? EmptyValue.INSTANCE : new PrimitiveValue(value));
    }

    public void add(JsonNode value) {
        if (value == null)
            value = EmptyValue.INSTANCE;

        elements.add(value);
    }

    public void addAll(JsonArray array) {
        // Adds the same node objects, not copies, so a nested array changed later shows in both
        // arrays. Calling a.addAll(a) doubles a, since ArrayList copies the source to an array
        // before appending.
        elements.addAll(array.elements);
    }

    public JsonNode set(int index, JsonNode element) {
        // Returns the element that was replaced; an index outside 0 to size minus 1 throws
        // IndexOutOfBoundsException from the list.
        return elements.set(index, element == null ? EmptyValue.INSTANCE : element);
    }

    public boolean remove(JsonNode node) {
        // Matches by equals and removes only the first equal node, so two equal EmptyValue entries
        // need two calls.
        return elements.remove(node);
    }

    public JsonNode remove(int index) {
        return elements.remove(index);
    }

    public boolean contains(JsonNode node) {
        return elements.contains(node);
    }

    public int size() {
        return elements.size();
    }

    public boolean isEmpty() {
        return elements.isEmpty();
    }

    @Override
    public Iterator<JsonNode> iterator() {
        // The iterator is backed by the live list; adding to this array during iteration makes the
        // next step throw ConcurrentModificationException.
        return elements.iterator();
    }

    public JsonNode get(int index) {
        return elements.get(index);
    }

    @Override
    public Number getAsNumber() {
        // Only an array with exactly one element unwraps: for an array holding just 5, this
        // returns that element's getAsNumber. An empty array or one with two elements throws.
        if (elements.size() == 1)
            return elements.get(0).getAsNumber();
        throw new IllegalStateException();
    }

    @Override
    public String getAsString() {
        if (elements.size() == 1)
            return elements.get(0).getAsString();
        throw new IllegalStateException();
    }

    @Override
    public double getAsDouble() {
        if (elements.size() == 1)
            return elements.get(0).getAsDouble();
        throw new IllegalStateException();
    }

    @Override
    public BigDecimal getAsBigDecimal() {
        if (elements.size() == 1)
            return elements.get(0).getAsBigDecimal();
        throw new IllegalStateException();
    }

    @Override
    public BigInteger getAsBigInteger() {
        if (elements.size() == 1)
            return elements.get(0).getAsBigInteger();
        throw new IllegalStateException();
    }

    @Override
    public float getAsFloat() {
        if (elements.size() == 1)
            return elements.get(0).getAsFloat();
        throw new IllegalStateException();
    }

    @Override
    public long getAsLong() {
        if (elements.size() == 1)
            return elements.get(0).getAsLong();
        throw new IllegalStateException();
    }

    @Override
    public int getAsInt() {
        if (elements.size() == 1)
            return elements.get(0).getAsInt();
        throw new IllegalStateException();
    }

    @Override
    public byte getAsByte() {
        if (elements.size() == 1)
            return elements.get(0).getAsByte();
        throw new IllegalStateException();
    }

    @Override
    @Deprecated
    public char getAsCharacter() {
        if (elements.size() == 1)
            return elements.get(0).getAsCharacter();
        throw new IllegalStateException();
    }

    @Override
    public short getAsShort() {
        if (elements.size() == 1)
            return elements.get(0).getAsShort();
        throw new IllegalStateException();
    }

    @Override
    public boolean getAsBoolean() {
        // The single-element rule applies here as well; no size is treated as false.
        if (elements.size() == 1)
            return elements.get(0).getAsBoolean();
        throw new IllegalStateException();
    }

    @Override
    public boolean equals(Object obj) {
        // List.equals compares element by element in order, so arrays holding the same nodes in a
        // different order are not equal.
        return obj == this || obj instanceof JsonArray && ((JsonArray) obj).elements.equals(elements);
    }

    @Override
    public int hashCode() {
        // Uses the list's hash code, which follows the same order-sensitive rule as equals.
        return elements.hashCode();
    }

    @Override
    public JsonNode deepCopy() {
        // Delegates to copy, so a nested array's deepCopy in turn copies its own elements.
        return copy();
    }
}
