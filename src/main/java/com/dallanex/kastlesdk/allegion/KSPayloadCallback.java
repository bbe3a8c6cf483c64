/*
 * Receives the payloads from one payload pull, or its error.
 */
package com.dallanex.kastlesdk.allegion;

import app.filter.AccessPayload;

public interface KSPayloadCallback {
    void onSuccess (AccessPayload[] payLoads);
    void onError(Throwable throwable);
}
