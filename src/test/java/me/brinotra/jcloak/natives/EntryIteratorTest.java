package me.brinotra.jcloak.natives;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import org.junit.jupiter.api.Test;

class EntryIteratorTest {

    private static SortKey key(long first, int[] ints, String payload) {
        ArrayList<Long> keys = new ArrayList<>(List.of(first, 99L));
        return new SortKey(keys, ints, payload.getBytes(StandardCharsets.UTF_8));
    }

    private static DataInputStream stream(boolean ints, SortKey... keys) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (SortKey k : keys) k.writeTo(out, ints);
        DataWriter.writeValue(out, 0);
        return new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
    }

    private static List<String> merge(boolean ints, DataInputStream... inputs) {
        TreeSet<QueueEntry> set = new TreeSet<>();
        for (int i = 0; i < inputs.length; i++) {
            QueueEntry q = new QueueEntry(i);
            q.input = inputs[i];
            q.hasIntValues = ints;
            q.loadChunk();
            if (q.chunk != null) set.add(q);
        }
        List<String> merged = new ArrayList<>();
        EntryIterator it = new EntryIterator(set);
        while (it.hasNext()) merged.add(new String(((SortKey) it.next()).payload, StandardCharsets.UTF_8));
        return merged;
    }

    @Test
    void mergesByFirstLongKeyWithTiesInStreamOrder() throws IOException {
        DataInputStream s1 = stream(false, key(1, null, "a1"), key(5, null, "a5"), key(300, null, "a300"));
        DataInputStream s2 = stream(false, key(2, null, "b2"), key(5, null, "b5"), key(1L << 40, null, "bbig"));
        DataInputStream s3 = stream(false, key(-7, null, "cneg"), key(4, null, "c4"));

        assertEquals(List.of("cneg", "a1", "b2", "c4", "a5", "b5", "a300", "bbig"), merge(false, s1, s2, s3));
    }

    @Test
    void withIntsMergesByIntsThenLengthThenUnsignedBytes() throws IOException {
        int[] low = {1, 2, 3, 4};
        int[] high = {1, 2, 3, 5};
        DataInputStream s1 = stream(true, key(9, low, "w"), key(1, low, "\u00ff"));
        DataInputStream s2 = stream(true, key(1, low, "x"), key(1, high, "a"));
        DataInputStream s3 = stream(true, key(1, low, "\u0001"), key(1, low, "zz"));

        assertEquals(List.of("\u0001", "w", "x", "zz", "\u00ff", "a"), merge(true, s1, s2, s3));
    }

    @Test
    void writeToCountsEveryByteItWrites() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        assertEquals(6, new SortKey(new ArrayList<>(List.of(1L, 99L)), null, "a1".getBytes(StandardCharsets.US_ASCII)).writeTo(out, false));
        assertEquals(6, bytes.size());
        assertEquals(1 + 6 + 1 + 16 + 2 + 3, new SortKey(new ArrayList<>(List.of(300L, 1L << 40)), new int[4], "abc".getBytes(StandardCharsets.US_ASCII)).writeTo(out, true));
        assertEquals(6 + 29, bytes.size());
    }
}
