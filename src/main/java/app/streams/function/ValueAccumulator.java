/*
 * A callback that changes the container in place and returns nothing.
 */
package app.streams.function;

/** Adds an element to a container; a collector's accumulator. */
public interface ValueAccumulator {
    void accept(Object container, Object element);
}
