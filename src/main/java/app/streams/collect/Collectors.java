/*
 * Static factory for collectors. toList pairs an ArrayList supplier with a list accumulator and no
 * finisher, so collecting yields the filled ArrayList itself. identityFinisher gives a
 * pass-through function.
 */
package app.streams.collect;

import app.streams.function.ValueFunction;
import app.streams.function.ValueSupplier;

public abstract class Collectors {
    private static final ValueSupplier LONG_ARRAY_FACTORY = new LongArrayFactory();
    private static final ValueSupplier DOUBLE_ARRAY_FACTORY = new DoubleArrayFactory();

    static ValueFunction identityFinisher() {
        return new IdentityFunction();
    }

    public static Collector toList() {
        return new CollectorImpl(new ArrayListFactory(), new ListAccumulator());
    }
}
