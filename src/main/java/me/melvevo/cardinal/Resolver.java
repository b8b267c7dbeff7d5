package me.melvevo.cardinal;

public interface Resolver {

	<T> TypeAdapter<T> resolve(AdapterProvider serializer, Factory<T> factory);
}
