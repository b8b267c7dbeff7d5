/*
 * Declares one generic method that maps an AdapterProvider and a TypeToken to a TypeAdapter.
 */
package me.melvevo.cardinal;

import com.google.gson.reflect.TypeToken;

public interface Resolver {

	<T> TypeAdapter<T> resolve(AdapterProvider serializer, TypeToken<T> typeToken);
}
