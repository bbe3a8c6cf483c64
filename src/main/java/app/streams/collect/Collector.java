/*
 * Describes a collection: supplier makes a container, accumulator adds each element, and finisher
 * turns the container into the result.
 */
package app.streams.collect;

import app.streams.function.ValueAccumulator;
import app.streams.function.ValueFunction;
import app.streams.function.ValueSupplier;

public interface Collector {
    ValueFunction finisher();

    ValueSupplier supplier();

    ValueAccumulator accumulator();
}
