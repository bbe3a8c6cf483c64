/*
 * Defers iterable.iterator() until the first hasNext or next, then keeps using that same iterator.
 */
package app.streams.iteration;

import java.util.Iterator;

/** Iterates an Iterable, asking it for its iterator on first use. */
public class IterableIterator implements Iterator {
    private final Iterable iterable;
    private Iterator iterator;

    public IterableIterator(Iterable iterable) {
        this.iterable = iterable;
    }

    private Iterator source() {
        // Because the iterator is created lazily, changes made to the iterable before the first
        // read are seen, and it is fetched only once.
        if (iterator == null) {
            iterator = iterable.iterator();
        }
        return iterator;
    }

    @Override
    public boolean hasNext() {
        return source().hasNext();
    }

    @Override
    public Object next() {
        return source().next();
    }
}
