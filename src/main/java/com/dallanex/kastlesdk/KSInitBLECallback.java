/*
 * Reports BLE initialisation: success, or an error code with message, and one overload also
 * carries a raw List.
 */
package com.dallanex.kastlesdk;

import java.util.List;

/**
 * Result of {@link DallanexManager#initBLE(KSInitBLECallback)}.
 */
public interface KSInitBLECallback {
    void onInitSuccess();

    void onInitFailure(int errorCode, String message);

    /** The list names the permissions that are still missing. */
    void onInitFailure(int errorCode, String message, List list);
}
