/*
 * Each broadcast method builds an Intent with a fixed action, CATEGORY_DEFAULT and its extras, and
 * sends it through the LocalBroadcastManager of the stored context, so it reaches only receivers
 * registered in this process. Each add...Listener method registers a new receiver for the matching
 * action and returns a Subscription whose unsubscribe unregisters it. Enum values cross as their
 * name() strings and are rebuilt with valueOf, while readers and attributes cross as Parcelable
 * extras. The paused and resumed NFC intents share one reader key and the update and unavailable
 * intents share one attributes key, so only the action tells them apart.
 */
package com.mellarel.security.mobileaccess;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcelable;

import rx.subscriptions.Subscriptions;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Objects;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action2;
import rx.functions.Action5;

/**
 * Sends state changes as intents through LocalBroadcastManager and turns received intents back into typed listener
 * calls. The action and extra keys used here must match between each broadcast method and its
 * listener.
 */
class DefaultBackgroundBroadcastService implements BackgroundBroadcastService {

    private static final Logger LOG = LoggerFactory.getLogger(DefaultBackgroundBroadcastService.class);

    /**
     * Used only to look up the LocalBroadcastManager; each call fetches the instance from it.
     */
    private Context mContext;

    DefaultBackgroundBroadcastService(Context applicationContext) {
        mContext = applicationContext;
    }

    @Override
    public void broadcastConnectionManagerState(String managerState) {

        Intent intent = new Intent();
        intent.setAction("com.mellarel.broadcast.INTENT_CONNECTION_MANAGER");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The listener side wraps this extra in requireNonNull, so a null state here makes that
        // receiver throw instead of calling its listener.
        intent.putExtra("com.mellarel.broadcast.KEY_CONNECTION_MANAGER_STATE", managerState);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    @Override
    public void broadcastDeviceConnectionStateChanged(Reader reader,
                                                      ConnectReason connectReason,
                                                      ReaderConnectionState newState,
                                                      Parcelable additionalData) {

        Intent intent = new Intent();
        intent.setAction("com.mellarel.broadcast.INTENT_CONNECTION_INFORMATION");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The reader goes in as a Parcelable under the CONNECTION_ID key and is read back with
        // getParcelableExtra.
        intent.putExtra("com.mellarel.broadcast.KEY_CONNECTION_INFORMATION_CONNECTION_ID", reader);
        // connectReason and newState must be non-null since name() is called on both; the receiver
        // rebuilds them with valueOf.
        intent.putExtra("com.mellarel.broadcast.KEY_CONNECTION_INFORMATION_CONNECTION_REQUEST",
            connectReason.name());
        intent.putExtra("com.mellarel.broadcast.KEY_CONNECTION_INFORMATION_CONNECTION_STATE",
            newState.name());
        // Optional: the extra is left out when null, and the listener then receives null as its
        // last argument.
        if (additionalData != null) {
            intent.putExtra("com.mellarel.broadcast.KEY_CONNECTION_INFORMATION_CONNECTION_DATA",
                additionalData);
        }

        // Dereferences reader, so a null reader throws here before anything is sent.
        LOG.info("Reader \"{}\"'s (id: {}) connection state is changing to {}",
            reader.getName(), reader.getId(), newState.name());

        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    @Override
    public void broadcastNfcReturnedToReader(final Reader reader) {

        final Intent intent = new Intent();
        intent.setAction("com.mellarel.broadcast.INTENT_NFC_SESSION_RESUMED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Same key as broadcastReturnToReaderRequired uses.
        intent.putExtra("com.mellarel.broadcast.KEY_ACCESS_READER", reader);

        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    @Override
    public void broadcastReaderUnavailable(final ReaderAttributes attributes) {

        final Intent intent = new Intent();
        intent.setAction("com.mellarel.broadcast.INTENT_READER_UNAVAILABLE");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Same key as broadcastReaderUpdate; only the action differs.
        intent.putExtra("com.mellarel.broadcast.KEY_ADVERTISEMENT_INFORMATION_HANDLE", attributes);

        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    @Override
    public void broadcastReaderUpdate(final ReaderAttributes attributes) {

        final Intent intent = new Intent();
        intent.setAction("com.mellarel.broadcast.INTENT_ADVERTISEMENT_INFORMATION");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.mellarel.broadcast.KEY_ADVERTISEMENT_INFORMATION_HANDLE", attributes);

        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * Counterpart of broadcastNfcReturnedToReader; its listeners register through
     * addNfcReturnToReaderRequiredListener.
     */
    @Override
    public void broadcastReturnToReaderRequired(final Reader reader) {

        final Intent intent = new Intent();
        intent.setAction("com.mellarel.broadcast.INTENT_NFC_SESSION_PAUSED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.mellarel.broadcast.KEY_ACCESS_READER", reader);

        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }


    @Override
    public Subscription addConnectionManagerStateListener(final Action2<Context,
        String> listener) {

        // Unwraps the state string set by broadcastConnectionManagerState.
        return addBroadcastListener("com.mellarel.broadcast.INTENT_CONNECTION_MANAGER",
            new Action2<Context, Intent>() {

                @Override
                public void call(Context context, Intent intent) {

                    // A missing extra throws NullPointerException inside the receiver and the
                    // listener is not called.
                    String connectionManagerState =
                        Objects.requireNonNull(
                            intent.getStringExtra(
                                "com.mellarel.broadcast.KEY_CONNECTION_MANAGER_STATE"));

                    listener.call(context, connectionManagerState);
                }
            });
    }

    @Override
    public Subscription addConnectionStateListener(final Action5<Context,
        Reader, ConnectReason, ReaderConnectionState, Parcelable> listener) {

        return this.addBroadcastListener("com.mellarel.broadcast.INTENT_CONNECTION_INFORMATION",
            new Action2<Context, Intent>() {

                @Override
                public void call(final Context context, final Intent intent) {

                    // A missing reader throws NullPointerException here; a Parcelable of another
                    // type would fail the cast to Reader.
                    final Reader reader =
                        Objects.requireNonNull(intent.getParcelableExtra(
                            "com.mellarel.broadcast.KEY_CONNECTION_INFORMATION_CONNECTION_ID"));

                    // valueOf throws NullPointerException when the extra is missing and
                    // IllegalArgumentException for a name outside the enum, so both failures
                    // surface in onReceive.
                    final ConnectReason connectReason =
                        Objects.requireNonNull(
                            ConnectReason.valueOf(
                                intent.getStringExtra(
                                    "com.mellarel.broadcast.KEY_CONNECTION_INFORMATION_CONNECTION_REQUEST")));

                    final ReaderConnectionState readerConnectionState =
                        Objects.requireNonNull(
                            ReaderConnectionState.valueOf(
                                intent.getStringExtra(
                                    "com.mellarel.broadcast.KEY_CONNECTION_INFORMATION_CONNECTION_STATE")));

                    // Optional extra, passed on as null when the sender had no additional data.
                    final Parcelable parcelable =
                        intent.getParcelableExtra(
                            "com.mellarel.broadcast.KEY_CONNECTION_INFORMATION_CONNECTION_DATA");

                    // Arguments keep the order in which broadcastDeviceConnectionStateChanged
                    // received them.
                    listener.call(context, reader, connectReason, readerConnectionState, parcelable);
                }
            });
    }

    @Override
    public Subscription addNfcReturnedToReaderListener(final Action2<Context, Reader> listener) {

        return this.addBroadcastListener("com.mellarel.broadcast.INTENT_NFC_SESSION_RESUMED",
            new Action2<Context, Intent>() {

                @Override
                public void call(final Context context, final Intent intent) {

                    // Not null-checked, unlike most other listeners: a missing extra reaches the
                    // listener as null.
                    final Reader reader = intent.getParcelableExtra(
                        "com.mellarel.broadcast.KEY_ACCESS_READER");

                    listener.call(context, reader);
                }
            });
    }

    @Override
    public Subscription addNfcReturnToReaderRequiredListener(final Action2<Context, Reader> listener) {

        return this.addBroadcastListener("com.mellarel.broadcast.INTENT_NFC_SESSION_PAUSED",
            new Action2<Context, Intent>() {

                @Override
                public void call(final Context context, final Intent intent) {

                    // As in addNfcReturnedToReaderListener, a missing reader is passed on as null.
                    final Reader reader = intent.getParcelableExtra("com.mellarel.broadcast.KEY_ACCESS_READER");

                    listener.call(context, reader);
                }
            });
    }

    @Override
    public Subscription addReaderUnavailableListener(final Action2<Context, ReaderAttributes> listener) {

        return this.addBroadcastListener("com.mellarel.broadcast.INTENT_READER_UNAVAILABLE",
            new Action2<Context, Intent>() {

                @Override
                public void call(final Context context, final Intent intent) {

                    // Throws in the receiver if the attributes extra is missing.
                    final ReaderAttributes attributes =
                        Objects.requireNonNull(
                            intent.getParcelableExtra(
                                "com.mellarel.broadcast.KEY_ADVERTISEMENT_INFORMATION_HANDLE"));

                    listener.call(context, attributes);
                }
            });
    }

    @Override
    public Subscription addReaderUpdateListener(final Action2<Context, ReaderAttributes> listener) {

        return this.addBroadcastListener("com.mellarel.broadcast.INTENT_ADVERTISEMENT_INFORMATION",
            new Action2<Context, Intent>() {

                @Override
                public void call(final Context context, final Intent intent) {

                    // Read under the same key as the unavailable listener; the filter's action
                    // keeps the two apart.
                    final ReaderAttributes attributes =
                        Objects.requireNonNull(
                            intent.getParcelableExtra("com.mellarel.broadcast.KEY_ADVERTISEMENT_INFORMATION_HANDLE"));

                    listener.call(context, attributes);
                }
            });
    }

    /**
     * Adapts a raw Intent callback to a registered receiver that lives until the returned
     * Subscription is unsubscribed.
     */
    private Subscription addBroadcastListener(String broadcastIntent,
                                              final Action2<Context, Intent> broadcastListener) {

        // Fetched once and captured so unregistering uses the same manager the receiver was
        // registered with.
        final LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(mContext);
        // A new receiver on each call: adding the same listener twice registers it twice and it
        // runs twice per broadcast.
        final BroadcastReceiver receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                broadcastListener.call(context, intent);
            }
        };

        // Matches on the given action plus CATEGORY_DEFAULT, the category every broadcast method
        // adds.
        final IntentFilter intentFilter = new IntentFilter(broadcastIntent);
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastManager.registerReceiver(receiver, intentFilter);

        // Unsubscribing unregisters the receiver again
        return Subscriptions.create(new Action0() {

            @Override
            public void call() {

                // A RuntimeException from unregistering is logged and not passed to whoever
                // unsubscribes.
                try {
                    broadcastManager.unregisterReceiver(receiver);
                } catch (RuntimeException e) {
                    LOG.error("UnregisterReceiver error", e);
                }
            }
        });
    }
}
