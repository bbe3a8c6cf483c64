/*
 * A one-argument callback returning an object, with no compile-time types.
 */
package app.streams.function;

/** Turns one value into another; a collector's finisher. */
public interface ValueFunction {
    Object apply(Object value);
}
