/*
 * Static helpers over reflection Types that canonicalize array types, compare types, print them
 * and reduce them to raw classes.
 */
package me.melvevo.cardinal;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

final class TypeUtil {

    private TypeUtil() {}

    /** Array types become a {@link GenericArrayTypeImpl}; every other type stays as it is. */
    static Type canonicalize(Type type) {
        // Only the outer level changes: String[][].class becomes an array type whose component is
        // the class String[], not a nested array type.
        if (type instanceof Class && ((Class<?>) type).isArray()) {
            return new GenericArrayTypeImpl(((Class<?>) type).getComponentType());
        }
        // An existing GenericArrayTypeImpl falls through unchanged, so canonicalizing twice
        // returns the same object.
        if (type instanceof GenericArrayType && !(type instanceof GenericArrayTypeImpl)) {
            return new GenericArrayTypeImpl(((GenericArrayType) type).getGenericComponentType());
        }
        return type;
    }

    static boolean typesEqual(Type a, Type b) {
        if (a == b) {
            return true;
        }
        // Two array types are compared by their components, recursively; the a == b test above
        // already covers both being null.
        if (a instanceof GenericArrayType && b instanceof GenericArrayType) {
            return typesEqual(((GenericArrayType) a).getGenericComponentType(), ((GenericArrayType) b).getGenericComponentType());
        }
        return a != null && a.equals(b);
    }

    static String typeToString(Type type) {
        return type instanceof Class ? ((Class<?>) type).getName() : type.toString();
    }

    static Class<?> getRawType(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        if (type instanceof GenericArrayType) {
            // Builds a zero-length array only to take its class, so List<String>[] gives
            // List[].class; type variables and wildcards fall through to Object below.
            return Array.newInstance(getRawType(((GenericArrayType) type).getGenericComponentType()), 0).getClass();
        }
        return Object.class;
    }
}
