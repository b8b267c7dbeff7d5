package me.melvevo.cardinal;

import com.google.gson.reflect.TypeToken;

/**
 * One of the SQL type resolvers of {@link SqlTypeAdapters}; it answers for no type.
 */
final class NumberResolver implements Resolver {
    static final NumberResolver INSTANCE = new NumberResolver();

    @Override
    public <T> TypeAdapter<T> resolve(AdapterProvider serializer, TypeToken<T> typeToken) {
        // Always null, so every type passes on to the other resolvers.
        return null;
    }
}
