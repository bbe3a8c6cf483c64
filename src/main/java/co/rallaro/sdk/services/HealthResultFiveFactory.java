/*
 * Adapts RxJava's five-argument combiner to HealthResult, through one shared stateless instance.
 */
package co.rallaro.sdk.services;

import co.rallaro.sdk.api.HealthResult;

import io.reactivex.functions.Function5;

/**
 * Builds a HealthResult from five raw byte arrays.
 */
public final class HealthResultFiveFactory implements Function5 {

    public static final HealthResultFiveFactory INSTANCE = new HealthResultFiveFactory();

    private HealthResultFiveFactory() {}

    @Override
    public final Object apply(Object model, Object hw, Object fw, Object sw, Object health) {
            // Each argument must be a byte[] or null, or the cast throws ClassCastException; the
            // argument order sets the constructor slot.
            return new HealthResult((byte[])model, (byte[])hw, (byte[])fw, (byte[])sw, (byte[])health);
    }
}
