package me.melvevo.cardinal;

import java.lang.reflect.Type;

/**
 * A type whose adapter is asked for, held in canonical form together with its raw class.
 */
public final class Factory<T> {
    private final Type type;
    private final Class<? super T> rawType;

    @SuppressWarnings("unchecked")
    private Factory(Type type) {
        this.type = TypeUtil.canonicalize(type);
        this.rawType = (Class<? super T>) TypeUtil.getRawType(this.type);
    }

    public static Factory<?> of(Type type) {
        return new Factory<>(type);
    }

    public static <T> Factory<T> of(Class<T> type) {
        return new Factory<>(type);
    }

    public Type getType() {
        return type;
    }

    public Class<? super T> getRawType() {
        return rawType;
    }
}
