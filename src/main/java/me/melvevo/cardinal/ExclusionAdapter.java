/*
 * Wraps a delegate adapter so that reading, writing or both can be switched off, with JSON null
 * taking the value's place. The delegate is fetched from the provider on first real use and then
 * cached, so a direction that is switched off never causes the lookup.
 */
package me.melvevo.cardinal;

import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;

class ExclusionAdapter extends TypeAdapter {

    final NullableAdapterFactory outer;
    final boolean nullOnRead;
    final boolean nullOnWrite;
    final AdapterProvider provider;
    final TypeToken typeToken;
    private TypeAdapter delegate;

    ExclusionAdapter(NullableAdapterFactory outer, boolean nullOnRead, boolean nullOnWrite, AdapterProvider provider, TypeToken typeToken) {
        this.outer = outer;
        this.nullOnRead = nullOnRead;
        this.nullOnWrite = nullOnWrite;
        this.provider = provider;
        this.typeToken = typeToken;
    }

    @Override
    public Object read(JsonReader reader) throws IOException {
        if (this.nullOnRead) {
            // skipValue consumes the whole value, nested arrays or objects included, so the reader
            // is left at the next token for the caller.
            reader.skipValue();
            return null;
        }
        return delegate().read(reader);
    }

    @Override
    public void write(JsonWriter writer, Object obj) throws IOException {
        if (this.nullOnWrite) {
            writer.nullValue();
        } else {
            delegate().write(writer, obj);
        }
    }

    // Looks up the delegate adapter lazily and caches it.
    private TypeAdapter delegate() {
        // The provider receives the outer factory and the type token and decides what to return. A
        // non-null result is stored in delegate, and each later call reuses it.
        TypeAdapter cached = this.delegate;
        TypeAdapter adapter;
        if (cached != null) {
            adapter = cached;
            if (!resolved) {
                throw null;
            }
        } else {
            this.delegate = adapter = this.provider.getDelegateAdapter(this.outer, this.typeToken);
        }
        return adapter;
    }
    private static boolean resolved = true;
}
