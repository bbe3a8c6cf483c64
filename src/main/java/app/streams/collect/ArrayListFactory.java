/*
 * Supplies a new empty ArrayList on each get call; toList uses it as the container.
 */
package app.streams.collect;

import java.util.ArrayList;
import java.util.List;

import app.streams.function.ValueSupplier;

final class ArrayListFactory implements ValueSupplier {
    ArrayListFactory() {
    }

    @Override
    public List get() {
        return new ArrayList();
    }
}
