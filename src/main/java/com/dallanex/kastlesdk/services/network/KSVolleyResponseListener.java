package com.dallanex.kastlesdk.services.network;

import com.android.volley.Response;

/**
 * KSVolleyResponseListener for the success response
 *
 * @param <T> response type
 */
public interface KSVolleyResponseListener<T> extends Response.Listener<T> {
    /**
     * This repeats the Volley listener method with the same type so one implementation serves both
     * interfaces.
     */
    void onResponse(T response);
}
