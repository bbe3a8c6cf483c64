/*
 * Answers NFC questions from the default adapter on each call, without caching, so switching NFC
 * on or off shows up on the next call.
 */
package com.mellarel.security.mobileaccess;

import android.content.Context;
import android.nfc.NfcAdapter;

/** Asks the NFC adapter on every call. */
class QueryingNfcStatus implements NfcStatus {
    private final Context mContext;

    QueryingNfcStatus(Context context) {
        mContext = context;
    }

    @Override
    public boolean isNfcCapable() {
        return NfcAdapter.getDefaultAdapter(mContext) != null;
    }

    @Override
    public boolean isNfcCapableAndEnabled() {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(mContext);
        // No adapter means the device lacks NFC, so it counts as not enabled.
        return adapter != null && adapter.isEnabled();
    }
}
