package me.melvevo.cardinal;

import java.io.IOException;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Represents a generic JSON value.
 *
 * <p>This class provides a unified API for working with JSON data, allowing
 * code to work with JSON values without knowing their specific type.
 * Subclasses represent actual JSON types: arrays, objects, primitives, and null.
 *
 * <p>Use {@link #isJsonArray()}, {@link #isJsonObject()}, etc. to determine
 * the type, then use the corresponding {@code getAs*} methods to access
 * the value.
 */
public abstract class JsonNode {
    /**
     * Returns a deep copy of this JSON value.
     *
     * @return a deep copy of this JSON value
     */
    public abstract JsonNode deepCopy();

    /**
     * Checks if this value represents a JSON array.
     *
     * @return {@code true} if this is a {@link JsonArray}, {@code false} otherwise
     */
    public boolean isJsonArray() {
        return this instanceof JsonArray;
    }

    /**
     * Checks if this value represents a JSON object.
     *
     * @return {@code true} if this is a {@link JsonObjectNode}, {@code false} otherwise
     */
    public boolean isJsonObject() {
        return this instanceof JsonObjectNode;
    }

    /**
     * Checks if this value represents a JSON primitive (string, number, boolean).
     *
     * @return {@code true} if this is a {@link PrimitiveValue}, {@code false} otherwise
     */
    public boolean isJsonPrimitive() {
        return this instanceof PrimitiveValue;
    }

    /**
     * Checks if this value represents JSON null.
     *
     * @return {@code true} if this is an {@link EmptyValue}, {@code false} otherwise
     */
    public boolean isJsonNull() {
        return this instanceof EmptyValue;
    }

    /**
     * Returns this value as a {@link JsonObjectNode}.
     *
     * @return this as a JSON object
     * @throws IllegalStateException if this is not a JSON object
     */
    public JsonObjectNode getAsJsonObject() {
        if (isJsonObject()) {
            return (JsonObjectNode) this;
        }
        throw new IllegalStateException(stringTable[objectIndex] + this);
    }

    /**
     * Returns this value as a {@link JsonArray}.
     *
     * @return this as a JSON array
     * @throws IllegalStateException if this is not a JSON array
     */
    public JsonArray getAsJsonArray() {
        if (isJsonArray()) {
            return (JsonArray) this;
        }
        throw new IllegalStateException(stringTable[arrayIndex] + this);
    }

    /**
     * Returns this value as a {@link PrimitiveValue}.
     *
     * @return this as a JSON primitive
     * @throws IllegalStateException if this is not a JSON primitive
     */
    public PrimitiveValue getAsJsonPrimitive() {
        if (isJsonPrimitive()) {
            return (PrimitiveValue) this;
        }
        throw new IllegalStateException(stringTable[primitiveIndex] + this);
    }

    /**
     * Returns this value as an {@link EmptyValue}.
     *
     * @return this as JSON null
     * @throws IllegalStateException if this is not JSON null
     */
    public EmptyValue getAsJsonNull() {
        if (isJsonNull()) {
            return (EmptyValue) this;
        }
        throw new IllegalStateException(stringTable[nullIndex] + this);
    }

    /**
     * Returns the boolean value of this primitive.
     *
     * @return the boolean value
     * @throws UnsupportedOperationException if this is not a boolean primitive
     */
    public boolean getAsBoolean() {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    /**
     * Returns this value as a number.
     *
     * @return the numeric value
     * @throws UnsupportedOperationException if this is not a number primitive
     */
    public Number getAsNumber() {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    /**
     * Returns the string value of this primitive.
     *
     * @return the string value
     * @throws UnsupportedOperationException if this is not a string primitive
     */
    public String getAsString() {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    /**
     * Returns the double value of this primitive.
     *
     * @return the double value
     * @throws UnsupportedOperationException if this is not a number primitive
     */
    public double getAsDouble() {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    /**
     * Returns the float value of this primitive.
     *
     * @return the float value
     * @throws UnsupportedOperationException if this is not a number primitive
     */
    public float getAsFloat() {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    /**
     * Returns the long value of this primitive.
     *
     * @return the long value
     * @throws UnsupportedOperationException if this is not a number primitive
     */
    public long getAsLong() {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    /**
     * Returns the integer value of this primitive.
     *
     * @return the integer value
     * @throws UnsupportedOperationException if this is not a number primitive
     */
    public int getAsInt() {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    /**
     * Returns the byte value of this primitive.
     *
     * @return the byte value
     * @throws UnsupportedOperationException if this is not a number primitive
     */
    public byte getAsByte() {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    /**
     * Returns the char value of this primitive.
     *
     * @return the char value
     * @throws UnsupportedOperationException if this is not a number primitive
     */
    @Deprecated
    public char getAsCharacter() {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    /**
     * Returns the BigDecimal value of this primitive.
     *
     * @return the BigDecimal value
     * @throws UnsupportedOperationException if this is not a number primitive
     */
    public BigDecimal getAsBigDecimal() {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    /**
     * Returns the BigInteger value of this primitive.
     *
     * @return the BigInteger value
     * @throws UnsupportedOperationException if this is not a number primitive
     */
    public BigInteger getAsBigInteger() {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    /**
     * Returns the short value of this primitive.
     *
     * @return the short value
     * @throws UnsupportedOperationException if this is not a number primitive
     */
    public short getAsShort() {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    @Override
    public String toString() {
        try {
            final StringWriter stringWriter = new StringWriter();
            final com.google.gson.stream.JsonWriter jsonWriter = new com.google.gson.stream.JsonWriter(stringWriter);
            jsonWriter.setLenient(htmlSafeFlag != 0);
            JsonNodeWriter.write(this, jsonWriter);
            return stringWriter.toString();
        } catch (final IOException e) {
            throw new AssertionError(e);
        }
    }

    private static String[] stringTable;
    private static int guardValue = 885701765;
    private static boolean guardFlag = false;
    private static final int objectIndex = Integer.reverse(1381009091) ^ 0xc3610a4a;
    private static final int arrayIndex = Integer.reverse(-442124681) ^ 0xee6da5a6;
    private static final int primitiveIndex = Integer.reverse(-236137943) ^ 0x944b378d;
    private static final int nullIndex = Integer.reverse(-194501809)
            ^ Integer.rotateRight(1657744449, -1042527916);
    private static final int htmlSafeFlag = 2097152 >>> Integer.reverse(-1409286144) | 2097152 << ~53 + 1;
    private static final int tableSize = (Integer.reverse(2004288246) ^ 0x6f40eeea) & ~0;
    private static final int emptyIndex = Integer.reverse(1720964524) ^ 0x35abc966;
    private static final int oneValue = 1 >>> 0 | 1 << ~Integer.reverse(0) + 1;
    private static final int twoIndex = Integer.reverse(47015731) ^ 0xcce6b342;
    private static final int keyIndexB = 0x477c6b12 ^ Integer.rotateRight(-1404756495, -332973326);
    private static final int loopStart = (Integer.rotateRight(1533072607, 1889051140) ^ 0xf5b60d4d) & ~0;
    private static final int caseModulus = 2097152 >>> 211 | 2097152 << ~Integer.reverse(-889192448) + 1;
    private static final int caseOneValue = Integer.reverse(1605008553) ^ 0x953e55fa;
    private static final int caseTwoValue = (0x8e110882 ^ 0x8e110883) & ~0;
    private static final int caseThreeValue = (Integer.rotateRight(-283374372, 645482073) ^ 0x8e066e75) & ~0;
    private static final int keyOne = 0x381877ea ^ Integer.reverse(-1826213499);
    private static final int modOne = 0x3f104578 ^ 0x3f10612d;
    private static final int keyTwo = 0x20eca1b0 ^ Integer.rotateRight(37520677, -936690938);
    private static final int modTwo = 234881025 >>> Integer.reverse(-385875968) | 234881025 << ~151 + 1;
    private static final int caseFourValue = 0xab60926 ^ 0xa676fe6e;
    private static final int modThree = 0xd2035c91 ^ 0xd2035c7c;
    private static final int lengthMod = 591396864 >>> 181 | 591396864 << ~Integer.reverse(-1392508928) + 1;
    private static final int secondLoopStart = Integer.reverse(-1359924551) ^ 0x9d4c8f75;
    private static final int keyFour = (Integer.reverse(-811971869) ^ 0x6b92aebb) & ~0;
    private static final int modFour = Integer.reverse(873167269) ^ Integer.rotateRight(-368172987, 680026474);

    static {
        initStringTable();
    }

    private static void initStringTable() {
        String[] table = new String[tableSize];
        table[emptyIndex] = decodeString("");
        table[oneValue] = decodeString("");
        table[twoIndex] = decodeString("");
        table[keyIndexB] = decodeString("");
        stringTable = table;
    }

    /**
     * Decodes an entry of the string table with two XOR passes.
     */
    private static String decodeString(final String key) {
        final char[] data = key.toCharArray();
        final char[] output = new char[data.length];

        for (int i = loopStart; i < data.length; i++) {
            int position = i % caseModulus;
            if (position == caseOneValue) {
                output[i] = (char)(data[i] ^ ((keyOne % modOne)));
                if (guardValue < 0) {
                 throw new NullPointerException();
                }
            } else if (position == caseTwoValue) {
                output[i] = (char)(data[i] ^ ((keyTwo % modTwo)));
                if (guardValue < 0) {
                 throw new NullPointerException();
                }
            } else if (position == caseThreeValue) {
                output[i] = (char)(data[i] ^ ((caseFourValue % modThree)));
                if (guardFlag) {
                 throw new NullPointerException();
                }
            } else {
                output[i] = (char)(data[i] ^ ((key.length() % lengthMod)));
            }
            if (guardValue < 0) {
             throw new NullPointerException();
            }
        }

        String decrypted = new String(output);
        for (int j = secondLoopStart; j < output.length; j++) {
            output[j] = (char)(decrypted.charAt(j) ^ ((keyFour % modFour)));
            if (guardValue < 0) {
             throw new NullPointerException();
            }
        }
        decrypted = new String(output);

        return decrypted;
    }
}
