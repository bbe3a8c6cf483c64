/*
 * Keeps a collector's three parts in final fields and returns them unchanged from the getters. The
 * two-argument constructor delegates with a null finisher. LazyStream.collect then applies the
 * identity function in its place, so the filled container itself is the result.
 */
package app.streams.collect;

import app.streams.function.ValueAccumulator;
import app.streams.function.ValueFunction;
import app.streams.function.ValueSupplier;

final class CollectorImpl implements Collector {
    private final ValueAccumulator accumulator;
    private final ValueFunction finisher;
    private final ValueSupplier supplier;

    public CollectorImpl(ValueSupplier supplier, ValueAccumulator biConsumer) {
        this(supplier, biConsumer, null);
    }

    @Override
    public ValueFunction finisher() {
        return this.finisher;
    }

    @Override
    public ValueSupplier supplier() {
        return this.supplier;
    }

    @Override
    public ValueAccumulator accumulator() {
        return this.accumulator;
    }

    public CollectorImpl(ValueSupplier supplier, ValueAccumulator biConsumer, ValueFunction function) {
        this.supplier = supplier;
        this.accumulator = biConsumer;
        this.finisher = function;
    }
}
