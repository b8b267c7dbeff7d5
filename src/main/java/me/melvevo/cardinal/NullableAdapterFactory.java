package me.melvevo.cardinal;

import com.google.gson.reflect.TypeToken;
import java.util.List;

/**
 * Excludes the types that its matchers match: such a value is skipped and read as null, or written as null.
 * Placed before the other resolvers, it hands the types it does not exclude on to them.
 */
public final class NullableAdapterFactory implements Resolver {
    private final List<TypeMatcher> writeMatchers;
    private final List<TypeMatcher> readMatchers;

    public NullableAdapterFactory(List<TypeMatcher> writeMatchers, List<TypeMatcher> readMatchers) {
        this.writeMatchers = writeMatchers;
        this.readMatchers = readMatchers;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> TypeAdapter<T> resolve(AdapterProvider serializer, TypeToken<T> typeToken) {
        Class<?> type = typeToken.getRawType();
        // Only the raw type is matched, so List<String> and List<Integer> are treated alike.
        boolean skipRead = matches(readMatchers, type);
        boolean skipWrite = matches(writeMatchers, type);
        // Null tells the caller this type is not excluded, so the other resolvers are asked.
        if (!skipRead && !skipWrite) {
            return null;
        }
        return new ExclusionAdapter(this, skipRead, skipWrite, serializer, typeToken);
    }

    private static boolean matches(List<TypeMatcher> matchers, Class<?> type) {
        // The first matcher that matches decides; an empty list matches nothing.
        for (TypeMatcher matcher : matchers) {
            if (matcher.matches(type)) {
                return true;
            }
        }
        return false;
    }
}
