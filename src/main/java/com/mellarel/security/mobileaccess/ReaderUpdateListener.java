/*
 * Callback for a reader whose attributes changed or that became unavailable.
 */
package com.mellarel.security.mobileaccess;

public interface ReaderUpdateListener {
    void onReaderUpdated(ReaderAttributes reader, ReaderUpdateType updateType);
}
