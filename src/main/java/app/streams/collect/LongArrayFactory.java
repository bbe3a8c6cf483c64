/*
 * Supplier returning a new two-element long array of zeros on each get call.
 */
package app.streams.collect;

import app.streams.function.ValueSupplier;

final class LongArrayFactory implements ValueSupplier {
    LongArrayFactory() {
    }

    @Override
    public long[] get() {
        return new long[]{0, 0};
    }
}
