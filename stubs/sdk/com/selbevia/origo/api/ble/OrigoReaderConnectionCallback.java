// Stand-in for the Origo mobile-keys SDK (a device SDK with no served artifact): the members the app calls.
package com.selbevia.origo.api.ble;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.selbevia.origo.api.OrigoReaderConnectionController;

/** Hands the SDK's reader broadcasts to a listener. */
public class OrigoReaderConnectionCallback {
    private final Context context;
    private BroadcastReceiver receiver;

    public OrigoReaderConnectionCallback(Context context) {
        this.context = context;
    }

    public void registerReceiver(OrigoReaderConnectionListener listener) {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                OrigoReader reader = new OrigoReader(intent.getStringExtra("reader"));
                OrigoOpeningType type = OrigoOpeningType.valueOf(intent.getStringExtra("type"));
                OrigoOpeningStatus status = OrigoOpeningStatus.valueOf(intent.getStringExtra("status"));
                listener.onReaderConnectionOpened(reader, type);
                if (status == OrigoOpeningStatus.SUCCESS) {
                    listener.onReaderConnectionClosed(reader, new OrigoOpeningResult(type, status));
                } else {
                    listener.onReaderConnectionFailed(reader, type, status);
                }
            }
        };
        IntentFilter filter = new IntentFilter(OrigoReaderConnectionController.ACTION_READER_EVENT);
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
