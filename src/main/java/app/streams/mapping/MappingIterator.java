/*
 * Lazily maps another iterator: hasNext only checks the source, and fn runs once per next call on
 * the element that call reads.
 */
package app.streams.mapping;

import java.util.Iterator;

import app.streams.function.MapFunction;

/** Applies a function to each element of another iterator as it is read. */
public class MappingIterator implements Iterator {
    private final Iterator source;
    private final MapFunction fn;

    public MappingIterator(Iterator source, MapFunction fn) {
        this.source = source;
        this.fn = fn;
    }

    @Override
    public boolean hasNext() {
        return source.hasNext();
    }

    @Override
    public Object next() {
        // An exception from fn propagates after the source element has already been consumed.
        return fn.apply(source.next());
    }
}
