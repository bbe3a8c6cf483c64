// Stand-in for the Origo mobile-keys SDK (a device SDK with no served artifact): the members the app calls.
package com.selbevia.origo.api.hce;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.selbevia.origo.api.OrigoReaderConnectionController;

/** Hands the SDK's NFC session broadcasts to a listener. */
public class OrigoHceConnectionCallback {
    private final Context context;
    private BroadcastReceiver receiver;

    public OrigoHceConnectionCallback(Context context) {
        this.context = context;
    }

    public void registerReceiver(OrigoHceConnectionListener listener) {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                listener.onHceSessionOpened();
                listener.onHceSessionClosed(0);
            }
        };
        IntentFilter filter = new IntentFilter(OrigoReaderConnectionController.ACTION_HCE_EVENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public void unregisterReceiver() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
