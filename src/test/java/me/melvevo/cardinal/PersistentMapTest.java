/*
 * Tests PersistentMap and several helpers: a serializable set wrapper, an empty sorted set view, a
 * list iterator over an ElementHolder, and the typed array accessors. The map cases check that
 * withPut and without return new maps and leave the receiver unchanged. They also check that keys
 * with equal hash codes stay separate, and that a large map stays correct after heavy removal.
 * Serialization is checked with an in-memory round trip.
 */
package me.melvevo.cardinal;

import static me.melvevo.cardinal.TuplesTest.list;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashSet;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;
import org.junit.jupiter.api.Test;

class PersistentMapTest {

    @Test
    void putFindAndRemoveWithoutChangingTheOriginal() {
        PersistentMap<String, Integer> map = PersistentMap.<String, Integer>empty().withPut("a", 1).withPut("b", 2);
        assertEquals(2, map.size());
        assertEquals(1, map.find("a").get());
        assertTrue(map.containsKey("b"));
        assertTrue(map.find("zz").isEmpty());
        assertFalse(map.containsKey("zz"));
        assertEquals(1, map.getOrElse("a", 9));
        assertEquals(9, map.getOrElse("z", 9));
        assertEquals(2, map.size());
        // Replacing a key yields a new map that holds 5, while the original still maps "a" to 1.
        assertEquals(5, map.withPut("a", 5).find("a").get());
        assertEquals(1, map.find("a").get());

        PersistentMap<String, Integer> withoutA = map.without("a");
        assertEquals(1, withoutA.size());
        assertFalse(withoutA.containsKey("a"));
        assertEquals(2, map.size());
        assertTrue(map.without("a").without("b").isEmpty());
        // Removing a key that is not present returns the same instance, not a copy.
        assertSame(map, map.without("zz"));

        assertEquals(Set.of("a", "b"), new HashSet<>(list(map.keys())));
        assertEquals(Set.of(1, 2), new HashSet<>(list(map.values())));
        assertEquals(Set.of(Tuple.of("a", 1), Tuple.of("b", 2)), new HashSet<>(list(map.entrySet())));
        assertEquals(2, list(map).size());
    }

    @Test
    void collidingKeysAreKeptApart() {
        // "Aa" and "BB" have the same hash code, so the rest of this test exercises colliding
        // keys.
        assertEquals("Aa".hashCode(), "BB".hashCode());
        PersistentMap<String, Integer> map = PersistentMap.<String, Integer>empty().withPut("Aa", 1).withPut("BB", 2).withPut("C", 3);
        assertEquals(3, map.size());
        assertEquals(1, map.find("Aa").get());
        assertEquals(2, map.find("BB").get());
        assertEquals(Set.of("Aa", "BB", "C"), new HashSet<>(list(map.keys())));
        assertEquals(7, map.withPut("Aa", 7).find("Aa").get());
        // Overwriting a colliding key replaces its value without adding an entry, so the size
        // stays 3.
        assertEquals(3, map.withPut("Aa", 7).size());

        PersistentMap<String, Integer> onlyBB = map.without("Aa");
        assertEquals(2, onlyBB.size());
        assertFalse(onlyBB.containsKey("Aa"));
        assertEquals(2, onlyBB.find("BB").get());
        // Removing "Aa" and then "C" leaves only "BB", so removing one colliding key keeps the
        // other.
        assertEquals(List.of("BB"), list(onlyBB.without("C").keys()));
    }

    @Test
    void manyKeysStayFindableAfterHalfAreRemoved() {
        PersistentMap<Integer, Integer> map = PersistentMap.empty();
        // The keys are i * 7919 for i from 0 to 1999. The loop below removes the even i, leaving
        // the 1000 keys with odd i.
        for (int i = 0; i < 2000; i++) {
            map = map.withPut(i * 7919, i);
        }
        for (int i = 0; i < 2000; i += 2) {
            map = map.without(i * 7919);
        }
        assertEquals(1000, map.size());
        for (int i = 0; i < 2000; i++) {
            // Checks every key in both directions: odd i must still be present and even i must be
            // gone. The message names the failing i.
            assertEquals(i % 2 == 1, map.containsKey(i * 7919), "key " + i);
        }
        assertEquals(1000, new HashSet<>(list(map.keys())).size());
    }

    @SuppressWarnings("unchecked")
    private static <T> T roundTrip(Object value) throws IOException, ClassNotFoundException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(value);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            return (T) in.readObject();
        }
    }

    @Test
    void setSurvivesSerialization() throws Exception {
        SetWrapper<Integer> set = new SetWrapper<>(PersistentMap.<Integer, Object>empty().withPut(1, 1).withPut(2, 2));
        SetWrapper<Integer> read = roundTrip(set);
        assertEquals(2, read.backing.size());
        assertEquals(Set.of(1, 2), new HashSet<>(list(read.backing.keys())));
        // Reading back the shared instance gives that very object, not a second copy.
        assertSame(SetWrapper.instance(), roundTrip(SetWrapper.instance()));
    }

    @Test
    void emptySortedSetHoldsNothing() {
        SortedSetView<Integer> empty = SortedSetView.empty(Integer::compare);
        assertTrue(empty.isEmpty());
        assertEquals(0, empty.size());
        assertFalse(empty.contains(1));
        assertTrue(empty.findCeiling(1).isEmpty());
        assertEquals(Kind.EMPTY, empty.getKind());
        assertThrows(NoSuchElementException.class, empty::first);
        // first on an empty view throws NoSuchElementException, while pollFirst is not supported
        // at all.
        assertThrows(UnsupportedOperationException.class, empty::pollFirst);
    }

    @Test
    void listIteratorOverAHolderWalksAndChangesIt() {
        ElementHolder<String, FlatMappable<String>> holder = new ElementHolder<>(FlatMappable.of("a", "b"), true);
        // Starting at index 2, the end of the two-element holder, lets previous walk back through
        // b and then a.
        CheckedListIterator<String, FlatMappable<String>> it = new CheckedListIterator<>(holder, 2);
        assertTrue(it.hasPrevious());
        assertEquals("b", it.previous());
        assertEquals("a", it.previous());
        assertFalse(it.hasPrevious());
        assertEquals("a", it.next());
        // set replaces the element last returned, turning "a" into "A". add then inserts "z"
        // before the cursor, moving nextIndex to 2, so the holder reads A, z, b.
        it.set("A");
        it.add("z");
        assertEquals(2, it.nextIndex());
        assertEquals(List.of("A", "z", "b"), list(holder.getValue()));
        assertEquals("b", it.next());
        // remove deletes "b", the element that next just returned.
        it.remove();
        assertEquals(List.of("A", "z"), list(holder.getValue()));

        // A start index past the size, such as 5 for two elements, is refused.
        assertThrows(IndexOutOfBoundsException.class, () -> new CheckedListIterator<>(holder, 5));
        // With the false flag, next still works on the holder, but set and add throw.
        ElementHolder<String, FlatMappable<String>> fixed = new ElementHolder<>(FlatMappable.of("a"), false);
        CheckedListIterator<String, FlatMappable<String>> readOnly = new CheckedListIterator<>(fixed, 0);
        readOnly.next();
        assertThrows(UnsupportedOperationException.class, () -> readOnly.set("x"));
        assertThrows(UnsupportedOperationException.class, () -> readOnly.add("x"));
    }

    @Test
    void arrayAccessors() {
        // The result is a new array of length 5 that holds 2 and 3, taken from the source's second
        // and third slots, at its start.
        Object[] copy = (Object[]) ObjectArrayAccessor.INSTANCE.newCopy(new Object[] {1, 2, 3}, 5, 1, 0, 2);
        assertEquals(List.of(2, 3), List.of(copy[0], copy[1]));
        assertEquals(5, copy.length);
        // Even with nothing copied, the new array still has the requested length of 2.
        assertEquals(2, ((Object[]) ObjectArrayAccessor.INSTANCE.newCopy(new Object[] {1}, 2, 0, 0, 0)).length);
        // A null array counts as having length 0.
        assertEquals(0, ObjectArrayAccessor.INSTANCE.getLength(null));

        long[] longs = new long[4];
        LongArrayAccessor.INSTANCE.set(longs, 1, (Object) 7L);
        assertEquals(4, LongArrayAccessor.INSTANCE.getLength(longs));
        assertEquals(7L, LongArrayAccessor.INSTANCE.get(longs, 1));

        boolean[] flags = new boolean[2];
        BooleanArrayAccessor.INSTANCE.set(flags, 0, true);
        assertEquals(2, BooleanArrayAccessor.INSTANCE.getLength(flags));
        assertEquals(true, BooleanArrayAccessor.INSTANCE.get(flags, 0));
        // Storing null or a non-Boolean into a boolean array throws ClassCastException.
        assertThrows(ClassCastException.class, () -> BooleanArrayAccessor.INSTANCE.set(flags, 1, null));
        assertThrows(ClassCastException.class, () -> BooleanArrayAccessor.INSTANCE.set(flags, 1, "yes"));
    }
}
