/*
 * Receives the rights array from one rights pull, or its error.
 */
package com.dallanex.kastlesdk.allegion;

import app.filter.AccessRight;

public interface KSRightCallback {
    void onSuccess (AccessRight[] rights);
    void onError(Throwable throwable);
}
