package me.melvevo.cardinal;

import com.google.gson.reflect.TypeToken;

/**
 * One of the SQL type resolvers of {@link SqlTypeAdapters}; it answers for no type.
 */
final class TimeResolver implements Resolver {
    static final TimeResolver INSTANCE = new TimeResolver();

    @Override
    public <T> TypeAdapter<T> resolve(AdapterProvider serializer, TypeToken<T> typeToken) {
        // Null means this resolver has no adapter for the type.
        return null;
    }
}
