package me.brinotra.jcloak.natives;

import java.io.DataInputStream;

public class QueueEntry implements Comparable {
    public final int sortOrder;
    public SortKey chunk;
    public DataInputStream input;
    public boolean hasIntValues;

    private static final int noDataSize = Integer.reverse(-243351446) ^ 0x56037E8F;

    public QueueEntry(int o) {
        sortOrder = o;
    }

    public int loadChunk() {
        chunk = null;
        chunk = SortKey.read(input, hasIntValues);
        return chunk == null ? noDataSize : chunk.payload.length;
    }

    public int compareEntries(QueueEntry other) {
        int keyCmp = chunk.compareKeys(other.chunk);
        if (keyCmp != 0) return keyCmp;
        return Integer.signum(sortOrder - other.sortOrder);
    }

    @Override
    public int compareTo(Object o) {
        return compareEntries((QueueEntry)o);
    }

}
