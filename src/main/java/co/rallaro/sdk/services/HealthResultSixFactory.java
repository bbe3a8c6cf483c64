package co.rallaro.sdk.services;

import co.rallaro.sdk.api.HealthResult;

import io.reactivex.functions.Function6;

/**
 * Builds a HealthResult from six raw byte arrays.
 */
public final class HealthResultSixFactory implements Function6 {

    /**
     * A shared stateless instance. The private constructor prevents other instances.
     */
    public static final HealthResultSixFactory INSTANCE = new HealthResultSixFactory();

    private HealthResultSixFactory() {}

    @Override
    public final Object apply(Object obj, Object obj1, Object obj2, Object obj3, Object obj4, Object obj5) {
            // Each of the six arguments must be a byte[] or null. Any other type throws
            // ClassCastException.
            return new HealthResult((byte[])obj, (byte[])obj1, (byte[])obj2, (byte[])obj3, (byte[])obj4, (byte[])obj5);
    }
}
