/*
 * Returns its argument unchanged; collect uses it when a collector's finisher is null.
 */
package app.streams.collect;

import app.streams.function.ValueFunction;

final class IdentityFunction implements ValueFunction {
    IdentityFunction() {
    }

    @Override
    public Object apply(Object v) {
        return v;
    }
}
