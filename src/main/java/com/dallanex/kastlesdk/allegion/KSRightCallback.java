package com.dallanex.kastlesdk.allegion;

import app.filter.p_2;

/**
 * Receives pulled rights; the unlock handler treats null or empty as failure.
 */
public interface KSRightCallback {
    void onSuccess (p_2[] rights);
    void onError(Throwable throwable);
}
