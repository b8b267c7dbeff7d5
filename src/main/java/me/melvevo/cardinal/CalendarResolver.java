package me.melvevo.cardinal;

/**
 * One of the SQL type resolvers of {@link SqlTypeAdapters}; it answers for no type.
 */
final class CalendarResolver implements Resolver {
    static final CalendarResolver INSTANCE = new CalendarResolver();

    @Override
    public <T> TypeAdapter<T> resolve(AdapterProvider serializer, Factory<T> factory) {
        return null;
    }
}
