/*
 * Adapts RxJava's six-argument combiner to HealthResult, adding a receipt array after the five
 * health fields.
 */
package co.rallaro.sdk.services;

import co.rallaro.sdk.api.HealthResult;

import io.reactivex.functions.Function6;

/**
 * Builds a HealthResult from six raw byte arrays.
 */
public final class HealthResultSixFactory implements Function6 {

    public static final HealthResultSixFactory INSTANCE = new HealthResultSixFactory();

    private HealthResultSixFactory() {}

    @Override
    public final Object apply(Object model, Object hw, Object fw, Object sw, Object health, Object receipt) {
            // Each argument must be a byte[] or null, or the cast throws ClassCastException; the
            // argument order sets the constructor slot.
            return new HealthResult((byte[])model, (byte[])hw, (byte[])fw, (byte[])sw, (byte[])health, (byte[])receipt);
    }
}
