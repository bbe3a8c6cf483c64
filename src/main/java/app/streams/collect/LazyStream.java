/*
 * Wraps one Iterator as a single-pass, lazily evaluated stream. map and filter return new streams
 * that wrap this one's iterator, so no element is read until a terminal call such as toList,
 * collect or findFirst pulls through the chain. Derived and source streams share the same
 * underlying iterator, so consuming either one advances both. Once drained, a stream yields
 * nothing more.
 */
package app.streams.collect;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.function.Predicate;

import app.streams.close.CloseHandler;
import app.streams.function.MapFunction;
import app.streams.iteration.IterableIterator;
import app.streams.mapping.MappingIterator;

public class LazyStream implements Closeable {
    private CloseHandler closeHandler;
    private final Iterator iterator;

    private LazyStream(Iterable iterable) {
        this(null, new IterableIterator(iterable));
    }

    private LazyStream(Iterator it) {
        this(null, it);
    }

    public static LazyStream ofIterator(Iterator source) {
        // Rejects a null source with NullPointerException when the stream is created, not on the
        // first read.
        ObjectHelper.requireNonNullValue(source);
        return new LazyStream(source);
    }

    public static LazyStream empty() {
        return ofIterable(Collections.emptyList());
    }

    public static LazyStream ofIterable(Iterable source) {
        ObjectHelper.requireNonNullValue(source);
        return new LazyStream(source);
    }

    LazyStream(CloseHandler closeHandler, Iterator source) {
        this.iterator = source;
    }

    @Override
    public void close() {
    }

    public List toList() {
        List list = new ArrayList();
        while (this.iterator.hasNext()) {
            list.add(this.iterator.next());
        }
        return list;
    }

    public Object collect(Collector collector) {
        Object obj = collector.supplier().get();
        while (this.iterator.hasNext()) {
            collector.accumulator().accept(obj, this.iterator.next());
        }
        return collector.finisher() != null ? collector.finisher().apply(obj) : Collectors.identityFinisher().apply(obj);
    }

    public LazyStream map(MapFunction fn) {
        return new LazyStream(this.closeHandler, new MappingIterator(this.iterator, fn));
    }

    public LazyStream filter(final Predicate predicate) {
        return new LazyStream(this.closeHandler, new Iterator() {
            private Object next;
            private boolean ready;

            @Override
            public boolean hasNext() {
                // Pulls source elements until one passes the predicate or the source runs out.
                // ready stays true across repeated hasNext calls, so the matched element is held
                // and not skipped.
                while (!ready && iterator.hasNext()) {
                    next = iterator.next();
                    ready = predicate.test(next);
                }
                return ready;
            }

            @Override
            public Object next() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                // Clearing ready lets the next hasNext call move past the element just returned.
                ready = false;
                return next;
            }
        });
    }

    public OptionalValue findFirst() {
        // Consumes at most one element; a null first element makes OptionalValue.of throw
        // NullPointerException.
        return this.iterator.hasNext() ? OptionalValue.of(this.iterator.next()) : OptionalValue.empty();
    }
}
