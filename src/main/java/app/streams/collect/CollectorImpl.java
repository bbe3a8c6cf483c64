package app.streams.collect;

import app.streams.function.ValueAccumulator;
import app.streams.function.ValueFunction;
import app.streams.function.ValueSupplier;

final class CollectorImpl implements Collector {
    private final ValueAccumulator accumulator2;
    private final ValueFunction finisher2;
    private final ValueSupplier supplier2;

    /**
     * Leaves the finisher null, so LazyStream.collect falls back to identity and returns the
     * container itself.
     */
    public CollectorImpl(ValueSupplier supplier, ValueAccumulator biConsumer) {
        this(supplier, biConsumer, null);
    }

    @Override
    public ValueFunction finisher() {
        return this.finisher2;
    }

    @Override
    public ValueSupplier supplier() {
        return this.supplier2;
    }

    @Override
    public ValueAccumulator accumulator() {
        return this.accumulator2;
    }

    /**
     * Stores the references as given, without any null checks.
     */
    public CollectorImpl(ValueSupplier supplier, ValueAccumulator biConsumer, ValueFunction function) {
        this.supplier2 = supplier;
        this.accumulator2 = biConsumer;
        this.finisher2 = function;
    }
}
