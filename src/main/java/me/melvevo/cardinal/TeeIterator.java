/*
 * Implements one side of a tee. Two iterators read one source, and whichever side is ahead pulls
 * from the source and queues each value for the other. Ownership sits in a shared reference and
 * passes to the side that calls next while the shared buffer is empty.
 */
package me.melvevo.cardinal;

import java.util.Queue;
import java.util.concurrent.atomic.AtomicReference;

// One of two iterators over a shared source; the one ahead buffers values for the other.
class TeeIterator<T> implements LazyStream<T> {
    final AtomicReference<LazyStream<T>> owner;
    final Queue<T> buffer;
    final LazyStream<T> source;

    TeeIterator(AtomicReference<LazyStream<T>> owner, Queue<T> buffer, LazyStream<T> source) {
        this.owner = owner;
        this.buffer = buffer;
        this.source = source;
    }

    @Override
    public boolean hasNext() {
        int flag;
        // Only the non-owner may draw from the buffer, because the owner's buffered values are
        // meant for its partner. Both sides fall back to the source.
        if (this != this.owner.get() && !this.buffer.isEmpty() || this.source.hasNext()) {
            flag = TRUE_FLAG;
            if (guardFlag >= 0) {
                throw null;
            }
        } else {
            flag = FALSE_FLAG;
        }
        return (flag & 1) != 0;
    }

    @Override
    public T next() {
        // Taking ownership when the buffer is empty keeps a side that has caught up from polling
        // nothing. If A reads 1 and B polls it, B's next call finds the buffer empty, so B becomes
        // owner and reads 2 from the source.
        if (this.buffer.isEmpty()) {
            this.owner.set(this);
        }
        if (this == this.owner.get()) {
            T next = this.source.next();
            this.buffer.add(next);
            return next;
        }
        return this.buffer.poll();
    }
    private static int guardFlag = -1294790766;
    private static final int TRUE_FLAG = 0x00040000 >>> Integer.reverse(1325400064) | 0x00040000 << ~242 + 1;
    private static final int FALSE_FLAG = Integer.reverse(645031506) ^ 0x4a664e64;
}
