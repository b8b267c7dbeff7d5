/*
 * Builds a field-by-field adapter for a concrete class with a no-argument constructor. It opens
 * the constructor, collects the instance fields from the class up through its superclasses,
 * resolves an adapter for each field's declared type, and keys the bindings by JSON name. Writing
 * uses only each field's main name, while reading also accepts its aliases. Types it cannot handle
 * get null.
 */
package me.melvevo.cardinal;

import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Adapters for classes with a no-argument constructor, field by field. A field's JSON name is its
 * {@link Alias} value, else its own name; the alias's other names are read only.
 */
public final class ReflectiveResolver implements Resolver {

    @Override
    @SuppressWarnings("unchecked")
    public <T> TypeAdapter<T> resolve(AdapterProvider serializer, TypeToken<T> typeToken) {
        Class<T> type = (Class<T>) typeToken.getRawType();
        // Interfaces, arrays, primitives and abstract classes cannot be built from a no-argument
        // constructor, so they are declined.
        if (type.isInterface() || type.isArray() || type.isPrimitive() || Modifier.isAbstract(type.getModifiers())) {
            return null;
        }
        Constructor<T> constructor;
        try {
            constructor = type.getDeclaredConstructor();
        } catch (NoSuchMethodException e) {
            // Without a declared no-argument constructor the type is declined; constructors of a
            // superclass do not count.
            return null;
        }
        String failure = ReflectionAccessHelper.tryMakeConstructorAccessible(constructor);
        if (failure != null) {
            // A non-null message means the constructor could not be opened, which fails at once.
            throw new ReflectionAccessException(failure, null);
        }
        Map<String, BoundField> fields = new LinkedHashMap<>();
        // The subclass is walked first, so with putIfAbsent a subclass field keeps a name that a
        // superclass field also claims; the LinkedHashMap keeps that order for writing.
        for (Class<?> c = type; c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // Static, transient and synthetic fields are never bound.
                if ((field.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) != 0 || field.isSynthetic()) {
                    continue;
                }
                ReflectionAccessHelper.makeFieldAccessible(field);
                TypeAdapter<Object> adapter = (TypeAdapter<Object>) serializer.getAdapter(TypeToken.get(field.getGenericType()));
                Alias alias = field.getAnnotation(Alias.class);
                String name = alias == null ? field.getName() : alias.value();
                // The main name is written and read; alias names bind the same field for reading
                // only and never displace a name already taken.
                fields.putIfAbsent(name, new FieldBinding(name, true, field, adapter, serializer));
                for (String other : alias == null ? new String[0] : alias.aliases()) {
                    fields.putIfAbsent(other, new FieldBinding(other, false, field, adapter, serializer));
                }
            }
        }
        return new ReflectiveTypeAdapter<>(() -> {
            try {
                return constructor.newInstance();
            } catch (ReflectiveOperationException e) {
                // Reflective failures are wrapped with the type name as the message.
                throw new ReflectionAccessException(type.getName(), e);
            }
        }, fields);
    }

    private static final class FieldBinding extends BoundField {
        private final Field field;
        private final TypeAdapter<Object> adapter;
        private final AdapterProvider provider;

        FieldBinding(String name, boolean serialized, Field field, TypeAdapter<Object> adapter, AdapterProvider provider) {
            super(name, serialized, true);
            this.field = field;
            this.adapter = adapter;
            this.provider = provider;
        }

        @Override
        void writeField(JsonWriter writer, Object source) throws IOException, IllegalAccessException {
            if (!serialized) {
                return;
            }
            Object value = field.get(source);
            // A field that refers to its own object is left out, name included.
            if (value == source) {
                return;
            }
            writer.name(name);
            // The runtime adapter gets the declared generic type along with the field's resolved
            // adapter.
            new RuntimeTypeAdapter<>(provider, adapter, field.getGenericType()).write(writer, value);
        }

        @Override
        void readField(JsonReader reader, Object target) throws IOException, IllegalAccessException {
            Object value = adapter.read(reader);
            // A null is not stored in a primitive field, which keeps its current value.
            if (value != null || !field.getType().isPrimitive()) {
                field.set(target, value);
            }
        }
    }
}
