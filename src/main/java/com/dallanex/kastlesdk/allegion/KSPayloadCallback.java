package com.dallanex.kastlesdk.allegion;

import app.filter.j_2;

/**
 * Receives pulled payloads; the unlock handler treats null or empty as failure.
 */
public interface KSPayloadCallback {
    void onSuccess (j_2[] payLoads);
    void onError(Throwable throwable);
}
