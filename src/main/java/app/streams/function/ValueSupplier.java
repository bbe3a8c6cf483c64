/*
 * A no-argument callback that produces an object each time it is called.
 */
package app.streams.function;

/** Supplies a value; a collector's container factory. */
public interface ValueSupplier {
    Object get();
}
