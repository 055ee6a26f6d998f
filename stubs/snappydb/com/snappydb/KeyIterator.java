// Stand-in for SnappyDB (not served by the registry): iterates over a snapshot of a database's keys in key order (the registry has only its Android-native AAR).
package com.snappydb;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public class KeyIterator {
    private final List<String> keys;
    private int next;
    private boolean closed;

    KeyIterator(List<String> keySnapshot) {
        this.keys = new ArrayList<String>(keySnapshot);
    }

    public boolean hasNext() {
        return !closed && next < keys.size();
    }

    public String[] next(int max) {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        int end = Math.min(keys.size(), next + Math.max(1, max));
        String[] batch = keys.subList(next, end).toArray(new String[0]);
        next = end;
        return batch;
    }

    /** The remaining keys, {@code size} at a time; deleting keys while iterating is safe. */
    public Iterable<String[]> byBatch(final int size) {
        return new Iterable<String[]>() {
            @Override
            public Iterator<String[]> iterator() {
                return new Iterator<String[]>() {
                    @Override
                    public boolean hasNext() {
                        return KeyIterator.this.hasNext();
                    }

                    @Override
                    public String[] next() {
                        return KeyIterator.this.next(size);
                    }

                    @Override
                    public void remove() {
                        throw new UnsupportedOperationException();
                    }
                };
            }
        };
    }

    public void close() {
        closed = true;
    }

    @Override
    public String toString() {
        return "KeyIterator" + Arrays.toString(keys.subList(next, keys.size()).toArray());
    }
}
