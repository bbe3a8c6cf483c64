/*
 * Fills in HostApi.request defaults chosen by a bit mask, then forwards the call.
 */
package com.dalteza.fusionapplication.data;

import java.lang.reflect.Type;
import java.util.Map;

import kotlin.coroutines.Continuation;

public abstract class HostApiDefaults {
    public static Object makeRequest(
        HostApi api,
        String url,
        Type type,
        Map params,
        HostApi.RequestType requestType,
        Continuation continuation,
        int defaultsMask,
        Object superCall
    ) {
        // Bit 4 replaces params with null and bit 8 forces GET, so a mask of 12 sends no params as
        // a GET. A non-null superCall throws instead of forwarding.
        if (superCall == null) {
            return api.request(
                url,
                type,
                ((defaultsMask & 4) != 0) ? ((Map)null) : params,
                ((defaultsMask & 8) != 0) ? HostApi.RequestType.GET : requestType,
                continuation
            );
        } else {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: makeRequest");
        }
    }
}
