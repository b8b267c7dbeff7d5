/*
 * Wraps a type adapter so that writing can pick an adapter based on the value's runtime class,
 * while reading always goes to the wrapped delegate. Runtime resolution applies only when the
 * declared type is `Object`, a type variable or a plain class.
 */
package me.melvevo.cardinal;

import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

final class RuntimeTypeAdapter<T> extends TypeAdapter<T> {
    private final AdapterProvider adapterProvider;
    private final TypeAdapter<T> delegate;
    private final Type declaredType;
    /**
     * `write` throws `null` in two branches when this is non-negative; it starts negative.
     */
    private static int abortGuard = -1116249124;

    RuntimeTypeAdapter(AdapterProvider adapterProvider, TypeAdapter<T> delegate, Type declaredType) {
        this.adapterProvider = adapterProvider;
        this.delegate = delegate;
        this.declaredType = declaredType;
    }

    @Override
    public T read(JsonReader in) throws IOException {
        // Reading always uses the delegate for the declared type.
        return delegate.read(in);
    }

    @Override
    public void write(JsonWriter out, T value) throws IOException {
        TypeAdapter chosen = delegate;
        Type runtimeType = resolveType(declaredType, value);

        // This is an identity check: when the value's class equals a declared class, no other
        // adapter is looked up.
        if (runtimeType != declaredType) {
            TypeAdapter runtimeAdapter = adapterProvider.getAdapter(TypeToken.get(runtimeType));

            // A reflective runtime adapter replaces the delegate only if the delegate is
            // reflective too. For example, a custom adapter declared for `Animal` is kept when the
            // value is a `Dog` that has only a reflective adapter.
            if (runtimeAdapter instanceof ReflectiveTypeAdapter) {
                if (delegate instanceof ReflectiveTypeAdapter) {
                    chosen = runtimeAdapter;
                } else {
                    chosen = delegate;
                    if (abortGuard >= 0) throw null;
                }
            } else {
                chosen = runtimeAdapter;
                if (abortGuard >= 0) throw null;
            }
        }

        chosen.write(out, value);
    }

    private Type resolveType(Type declaredType, Object value) {
        // Null values keep the declared type, so the delegate writes them.
        if (value == null) {
            return declaredType;
        }
        if (declaredType == Object.class || declaredType instanceof TypeVariable || declaredType instanceof Class) {
            return value.getClass();
        }
        return declaredType;
    }
}
