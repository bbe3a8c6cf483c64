/*
 * A single-method mapping callback, which MappingIterator calls once per element read.
 */
package app.streams.function;

/** Maps each element of a stream. */
public interface MapFunction {
    Object apply(Object value);
}
