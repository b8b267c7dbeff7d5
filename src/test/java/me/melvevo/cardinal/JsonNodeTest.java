/*
 * Covers four areas: the JSON tree nodes, the reflection access helpers, a GenericArrayType
 * implementation and the optional SQL adapters. The tree cases check printing, numeric equality
 * and deep copying. The reflection cases check which members can be made accessible and how filter
 * rules resolve. The type case compares the implementation with the JDK's own generic type in both
 * directions.
 */
package me.melvevo.cardinal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.reflect.TypeToken;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;
import java.util.List;
import me.brinotra.yawen.json.Asset;
import org.junit.jupiter.api.Test;

class JsonNodeTest {

    @Test
    void buildsAndPrintsATree() {
        JsonArray array = new JsonArray();
        array.add(1);
        array.add("a");
        array.add((String) null);
        array.add(true);
        array.add('c');
        array.add(2.5);
        JsonArray inner = new JsonArray();
        inner.add(new PrimitiveValue("x<y"));
        array.add(inner);

        // A null String prints as null and a char prints as a one-character string. "x<y" is
        // written without escaping the angle bracket.
        assertEquals("[1,\"a\",null,true,\"c\",2.5,[\"x<y\"]]", array.toString());
        assertEquals(12, new PrimitiveValue("12").getAsNumber().intValue());
        // Equality compares the numeric value, so an int 1 equals a long 1.
        assertEquals(new PrimitiveValue(1), new PrimitiveValue(1L));
        JsonNode copy = array.deepCopy();
        assertEquals(array, copy);
        assertNotSame(array, copy);
        assertEquals("NaN", new PrimitiveValue(Double.NaN).toString());
    }

    @Test
    void reflectionHelpers() throws Exception {
        ReflectionAccessHelper.makeFieldAccessible(Asset.class.getDeclaredField("name"));
        // Making a field of String accessible is expected to fail with ReflectionAccessException,
        // while the Asset field succeeds.
        assertThrows(ReflectionAccessException.class,
                () -> ReflectionAccessHelper.makeFieldAccessible(String.class.getDeclaredField("value")));
        assertNull(ReflectionAccessHelper.tryMakeConstructorAccessible(Asset.class.getDeclaredConstructor()));

        FilterRule neutral = type -> FilterResult.NEUTRAL;
        FilterRule allow = type -> FilterResult.ALLOW;
        // The NEUTRAL rule does not decide, so the later ALLOW rule sets the result.
        assertEquals(FilterResult.ALLOW, ClassNameFilter.resolveFilter(List.of(neutral, allow), Asset.class));
        assertTrue(ClassNameFilter.isAccessAllowed(Asset.class.getDeclaredField("name"), new Asset()));
    }

    /**
     * Exists only so that its declared type, List<String>[], can be read by reflection as a
     * GenericArrayType.
     */
    @SuppressWarnings("unused")
    private List<String>[] listArray;

    @Test
    void genericArrayTypeEqualsTheJdksOwn() throws Exception {
        GenericArrayType jdk = (GenericArrayType) getClass().getDeclaredField("listArray").getGenericType();
        Type ours = new GenericArrayTypeImpl(jdk.getGenericComponentType());
        // Equality is checked in both directions, together with hashCode, so instances can be
        // mixed with the JDK's own in sets and map keys.
        assertEquals(ours, jdk);
        assertEquals(jdk, ours);
        assertEquals(jdk.hashCode(), ours.hashCode());
        // With a non-generic component, the implementation equals the plain class String[].
        assertEquals(new GenericArrayTypeImpl(String.class), TypeToken.get(String[].class).getType());
    }

    @Test
    void sqlSupportIsOffSinceItsProbeNameIsHidden() {
        // The SQL adapters are expected to be disabled: the flag is false and every factory field
        // is null.
        assertEquals(false, SqlTypeAdapters.sqlAvailable);
        assertNull(SqlTypeAdapters.dateFactory);
        assertNull(SqlTypeAdapters.timestampFactory);
        assertNull(SqlTypeAdapters.timeFactory);
        assertNull(SqlTypeAdapters.calendarFactory);
        assertNull(SqlTypeAdapters.numberFactory);
    }
}
