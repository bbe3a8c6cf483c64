/*
 * Supplier that returns a new two-element double array of zeros on each get call.
 */
package app.streams.collect;

import app.streams.function.ValueSupplier;

final class DoubleArrayFactory implements ValueSupplier {
    DoubleArrayFactory() {
    }

    @Override
    public double[] get() {
        return new double[]{0.0d, 0.0d};
    }
}
