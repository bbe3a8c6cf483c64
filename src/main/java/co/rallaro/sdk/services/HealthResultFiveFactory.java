package co.rallaro.sdk.services;

import co.rallaro.sdk.api.HealthResult;

import io.reactivex.functions.Function5;

/**
 * Builds a HealthResult from five raw byte arrays.
 */
public final class HealthResultFiveFactory implements Function5 {

    /**
     * A shared stateless instance. The private constructor prevents other instances.
     */
    public static final HealthResultFiveFactory INSTANCE = new HealthResultFiveFactory();

    private HealthResultFiveFactory() {}

    @Override
    public final Object apply(Object obj, Object obj1, Object obj2, Object obj3, Object obj4) {
            // Each argument must be a byte[] or null. Any other type throws ClassCastException.
            return new HealthResult((byte[])obj, (byte[])obj1, (byte[])obj2, (byte[])obj3, (byte[])obj4);
    }
}
