package me.brinotra.jcloak.natives;

import java.util.Iterator;
import java.util.TreeSet;

public class EntryIterator implements Iterator {
    private final TreeSet<QueueEntry> entries;

    private static int SexyBrute = -1557512759;

    private static final int hasNextMask = (8192 >>> Integer.reverse(-1275068416) | 8192 << ~45 + 1);
    private static final int noNextMask = (Integer.reverse(-700700901) ^ 0xD8E43C6B) & ~0;

    public EntryIterator(TreeSet<QueueEntry> q) {
        entries = q;
    }

    @Override
    public boolean hasNext() {
        int mask;
        if (!entries.isEmpty()) {
            mask = EntryIterator.hasNextMask;
            if (SexyBrute >= 0) throw null;
        } else {
            mask = noNextMask;
        }
        return (mask & 1) != 0;
    }

    public SortKey nextChunk() {
        QueueEntry e = entries.first();
        entries.remove(e);
        SortKey c = e.chunk;
        e.loadChunk();
        if (e.chunk != null) entries.add(e);
        return c;
    }

    @Override
    public Object next() {
        return nextChunk();
    }

}
