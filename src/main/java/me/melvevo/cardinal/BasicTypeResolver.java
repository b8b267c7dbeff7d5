/*
 * Supplies adapters for String, for int and Integer, and for generic array types, and returns null
 * for any other type so the AdapterProvider moves on to its next resolver. The array adapter gets
 * its component adapter from the same provider. Each adapter reads a JSON null as a Java null.
 */
package me.melvevo.cardinal;

import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapters for strings (read from a JSON string or number), ints and arrays.
 */
public final class BasicTypeResolver implements Resolver {

    @Override
    @SuppressWarnings("unchecked")
    public <T> TypeAdapter<T> resolve(AdapterProvider serializer, TypeToken<T> typeToken) {
        Type type = typeToken.getType();
        // The comparison is by identity, so only the String Class object matches; a parameterized
        // or wildcard type never matches here.
        if (type == String.class) {
            return (TypeAdapter<T>) new StringAdapter();
        }
        if (type == int.class || type == Integer.class) {
            return (TypeAdapter<T>) new IntAdapter();
        }
        // Only a GenericArrayType such as List<String>[] or T[] reaches this branch; a plain array
        // class such as String[].class is a Class, not a GenericArrayType, so it falls through to
        // null.
        if (type instanceof GenericArrayType) {
            Type component = ((GenericArrayType) type).getGenericComponentType();
            // TypeUtil.getRawType gives the Class used to allocate arrays, and getAdapter searches
            // the provider's whole resolver list from its first entry, not from the entry after
            // this resolver.
            return (TypeAdapter<T>) new ArrayAdapter<>(TypeUtil.getRawType(component), serializer.getAdapter(TypeToken.get(component)));
        }
        return null;
    }

    private static final class StringAdapter extends TypeAdapter<String> {
        @Override
        public String read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            // JsonReader.nextString also accepts a JSON number and returns its text, so 42 is read
            // as "42".
            return in.nextString();
        }

        @Override
        public void write(JsonWriter out, String value) throws IOException {
            out.value(value);
        }
    }

    private static final class IntAdapter extends TypeAdapter<Integer> {
        @Override
        public Integer read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            // nextInt also accepts a string that holds an int, and throws NumberFormatException
            // for a value such as 1.5.
            return in.nextInt();
        }

        @Override
        public void write(JsonWriter out, Integer value) throws IOException {
            out.value(value);
        }
    }

    private static final class ArrayAdapter<E> extends TypeAdapter<Object> {
        private final Class<?> componentType;
        private final TypeAdapter<E> componentAdapter;

        ArrayAdapter(Class<?> componentType, TypeAdapter<E> componentAdapter) {
            this.componentType = componentType;
            this.componentAdapter = componentAdapter;
        }

        @Override
        public Object read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            // The elements are gathered first because the length is known only at endArray, and
            // the array is then sized to fit exactly.
            List<E> elements = new ArrayList<>();
            in.beginArray();
            while (in.hasNext()) {
                elements.add(componentAdapter.read(in));
            }
            in.endArray();
            Object array = Array.newInstance(componentType, elements.size());
            for (int i = 0; i < elements.size(); i++) {
                // For a primitive component type Array.set unboxes each value, and a null element
                // makes it throw IllegalArgumentException.
                Array.set(array, i, elements.get(i));
            }
            return array;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void write(JsonWriter out, Object array) throws IOException {
            if (array == null) {
                out.nullValue();
                return;
            }
            out.beginArray();
            for (int i = 0, n = Array.getLength(array); i < n; i++) {
                // Array.get boxes primitive elements, so each element of an int[] is written
                // through the Integer adapter.
                componentAdapter.write(out, (E) Array.get(array, i));
            }
            out.endArray();
        }
    }
}
