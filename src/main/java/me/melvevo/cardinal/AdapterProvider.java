package me.melvevo.cardinal;

import com.google.gson.reflect.TypeToken;
import java.util.List;

/**
 * Finds the adapter of a type: the first of its resolvers that answers for the type.
 */
public final class AdapterProvider {
    /**
     * The list is kept as passed, and its order decides which resolver wins.
     */
    private final List<Resolver> resolvers;

    public AdapterProvider(List<Resolver> resolvers) {
        this.resolvers = resolvers;
    }

    public <T> TypeAdapter<T> getAdapter(TypeToken<T> type) {
        return getDelegateAdapter(null, type);
    }

    /** The adapter from the first resolver after {@code skipPast} (from the first of all when it is null). */
    public <T> TypeAdapter<T> getDelegateAdapter(Resolver skipPast, TypeToken<T> type) {
        // indexOf gives -1 for a resolver not in the list, so the search then starts at the first.
        int start = skipPast == null ? 0 : resolvers.indexOf(skipPast) + 1;
        for (Resolver resolver : resolvers.subList(start, resolvers.size())) {
            TypeAdapter<T> adapter = resolver.resolve(this, type);
            if (adapter != null) {
                return adapter;
            }
        }
        // When no resolver answers, this throws with the type's name instead of returning null.
        throw new IllegalArgumentException(type.getType().getTypeName());
    }
}
