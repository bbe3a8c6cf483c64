/*
 * Receives each server call's result; a null error on the response marks success.
 */
package com.dallanex.kastlesdk.services.api.common;

import com.dallanex.kastlesdk.services.api.model.KSServiceResponse;

/**
 * Receives the result of one server call.
 */
public interface KSServiceCallback {
    void onResponse(KSServiceResponse response);
}
