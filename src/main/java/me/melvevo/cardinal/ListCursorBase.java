/*
 * A cursor over an ElementHolder that reads by index and detects outside changes only through a
 * changed size; its own remove resets the expected size so the cursor can keep going.
 */
package me.melvevo.cardinal;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * An iterator over an {@link ElementHolder} that fails when the holder changes behind it.
 */
class ListCursorBase<T, C extends Cons<T>> implements Iterator<T> {
    final ElementHolder<T, C> list;
    int cursor;
    /**
     * -1 means there is no element to remove, both at the start and after each remove.
     */
    int lastRet = -1;
    int expectedSize;

    ListCursorBase(ElementHolder<T, C> list) {
        this.list = list;
        this.expectedSize = list.size();
    }

    @Override
    public boolean hasNext() {
        // hasNext does not check for changes; next does.
        return cursor != list.size();
    }

    @Override
    public T next() {
        checkForComodification();
        int i = cursor;
        if (i >= list.size()) {
            throw new NoSuchElementException();
        }
        cursor = i + 1;
        return list.get(lastRet = i);
    }

    @Override
    public void remove() {
        list.checkMutable();
        if (lastRet < 0) {
            throw new IllegalStateException();
        }
        checkForComodification();
        list.remove(lastRet);
        // The removed slot now holds the following element: after index 2 is read, the cursor at 3
        // goes back to 2.
        cursor = lastRet;
        lastRet = -1;
        expectedSize = list.size();
    }

    final void checkForComodification() {
        if (list.size() != expectedSize) {
            throw new ConcurrentModificationException();
        }
    }
}
