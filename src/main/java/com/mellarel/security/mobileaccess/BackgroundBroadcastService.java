/*
 * Declares a broadcast channel for connection-manager state, per-reader connection state, NFC
 * pause and resume, and reader availability, together with the intent action and extra key strings
 * it uses. Each broadcast method has a matching add...Listener, whose callback receives the
 * Context plus the same values that were broadcast. Each registration returns an rx Subscription.
 * Receivers have to match the string values, some of which differ from the constant names.
 */
package com.mellarel.security.mobileaccess;

import android.content.Context;
import android.os.Parcelable;

import rx.functions.Action2;
import rx.functions.Action5;
import rx.Subscription;

interface BackgroundBroadcastService {
    String INTENT_ADVERTISEMENT_INFORMATION = "com.mellarel.broadcast.INTENT_ADVERTISEMENT_INFORMATION";
    String INTENT_CONNECTION_INFORMATION = "com.mellarel.broadcast.INTENT_CONNECTION_INFORMATION";
    String INTENT_CONNECTION_MANAGER = "com.mellarel.broadcast.INTENT_CONNECTION_MANAGER";
    /**
     * The action string for NFC returned-to-reader ends in SESSION_RESUMED, and the next one,
     * return-required, ends in SESSION_PAUSED.
     */
    String INTENT_NFC_RETURNED_TO_READER = "com.mellarel.broadcast.INTENT_NFC_SESSION_RESUMED";
    String INTENT_NFC_RETURN_TO_READER_REQUIRED = "com.mellarel.broadcast.INTENT_NFC_SESSION_PAUSED";
    String INTENT_READER_UNAVAILABLE = "com.mellarel.broadcast.INTENT_READER_UNAVAILABLE";
    /**
     * The reader extra for advertisement information uses a key string ending in HANDLE, and the
     * connection reader key below ends in CONNECTION_ID.
     */
    String KEY_ADVERTISEMENT_INFORMATION_READER = "com.mellarel.broadcast.KEY_ADVERTISEMENT_INFORMATION_HANDLE";
    String KEY_BROADCAST_READER = "com.mellarel.broadcast.KEY_ACCESS_READER";
    String KEY_CONNECTION_INFORMATION_CONNECTION_DATA = "com.mellarel.broadcast.KEY_CONNECTION_INFORMATION_CONNECTION_DATA";
    String KEY_CONNECTION_INFORMATION_CONNECTION_READER = "com.mellarel.broadcast.KEY_CONNECTION_INFORMATION_CONNECTION_ID";
    String KEY_CONNECTION_INFORMATION_CONNECTION_REASON = "com.mellarel.broadcast.KEY_CONNECTION_INFORMATION_CONNECTION_REQUEST";
    String KEY_CONNECTION_INFORMATION_CONNECTION_STATE = "com.mellarel.broadcast.KEY_CONNECTION_INFORMATION_CONNECTION_STATE";
    String KEY_CONNECTION_MANAGER_STATE = "com.mellarel.broadcast.KEY_CONNECTION_MANAGER_STATE";
    /**
     * These three strings are the values carried under KEY_CONNECTION_MANAGER_STATE and passed to
     * broadcastConnectionManagerState.
     */
    String VALUE_CONNECTION_MANAGER_STATE_DISABLED = "DISABLED";
    String VALUE_CONNECTION_MANAGER_STATE_ENABLED = "ENABLED";
    String VALUE_CONNECTION_MANAGER_STATE_SCAN_FAILED = "SCAN_FAILED";

    Subscription addConnectionManagerStateListener(Action2<Context, String> listener);

    /**
     * The four values after the Context are the reader, reason, state and data given to
     * broadcastDeviceConnectionStateChanged, in that order.
     */
    Subscription addConnectionStateListener(Action5<Context, Reader, ConnectReason, ReaderConnectionState, Parcelable> listener);

    Subscription addNfcReturnedToReaderListener(Action2<Context, Reader> listener);

    Subscription addNfcReturnToReaderRequiredListener(Action2<Context, Reader> listener);

    /**
     * The unavailable and update listeners receive ReaderAttributes, while the two NFC listeners
     * above receive a Reader.
     */
    Subscription addReaderUnavailableListener(Action2<Context, ReaderAttributes> listener);

    Subscription addReaderUpdateListener(Action2<Context, ReaderAttributes> listener);

    void broadcastConnectionManagerState(String connectionManagerState);

    void broadcastDeviceConnectionStateChanged(Reader reader, ConnectReason reason, ReaderConnectionState state, Parcelable data);

    void broadcastNfcReturnedToReader(Reader reader);

    void broadcastReaderUnavailable(ReaderAttributes reader);

    void broadcastReaderUpdate(ReaderAttributes reader);

    void broadcastReturnToReaderRequired(Reader reader);
}
