/*
 * Drives one Bluetooth LE peripheral through connecting, reading a nonce, looking up its presence
 * over the network, subscribing to receipts, writing command tokens and reading device info. The
 * work is done by a StateMachine of State and Event built by SessionStateMachineBuilder, and the
 * static StateListener fields hold the work for each phase. Commands enter pendingCommands through
 * enqueueCommand or enqueueGrantCapability and are written one at a time from the head of that
 * list. They move to previousCommands once finalizeCommand stamps a status. Timeouts, retries and
 * pending dispatches run as Runnables posted to a main-looper Handler, and most shared fields are
 * read and changed while holding the monitor of the state object. Observers of this
 * java.util.Observable receive an EnumSet of ObservableChange on each notify call, and scan
 * results feed a smoothed RSSI that decides whether a connect may start and how long a retry
 * waits.
 */
package co.rallaro.sdk.services;

import android.bluetooth.BluetoothGattCharacteristic;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import co.rallaro.sdk.ProxySDK;
import co.rallaro.sdk.api.Capability;
import co.rallaro.sdk.api.Command;
import co.rallaro.sdk.api.CommandToken;
import co.rallaro.sdk.api.DeviceType;
import co.rallaro.sdk.api.ExpirableManager;
import co.rallaro.sdk.api.Grant;
import co.rallaro.sdk.api.HealthManager;
import co.rallaro.sdk.api.HealthRequest;
import co.rallaro.sdk.api.HealthResponse;
import co.rallaro.sdk.api.HealthResult;
import co.rallaro.sdk.api.NotFound;
import co.rallaro.sdk.api.Presence;
import co.rallaro.sdk.api.PresenceHealth;
import co.rallaro.sdk.api.PresenceManager;
import co.rallaro.sdk.api.PresenceRequest;
import co.rallaro.sdk.api.TokensResponse;
import co.rallaro.sdk.api.Trace;
import co.rallaro.sdk.api.UpdateAvailable;
import co.rallaro.sdk.api.http.ApiCallback;
import co.rallaro.sdk.settings.Setting;
import co.rallaro.sdk.stateful.StateListener;
import co.rallaro.sdk.stateful.StateMachine;
import co.rallaro.sdk.util.AnalyticsUtil;
import co.rallaro.sdk.util.BuildUtil;
import co.rallaro.sdk.util.CryptoUtil;
import co.rallaro.sdk.util.ExponentialBackOff;
import co.rallaro.sdk.util.ExponentialMovingAverage;
import co.rallaro.sdk.util.Hex;
import co.rallaro.sdk.util.NetworkUtil;
import co.rallaro.sdk.util.SysLog;

import com.polidea.rxandroidble2.RxBleClient;
import com.polidea.rxandroidble2.RxBleConnection;
import com.polidea.rxandroidble2.RxBleDevice;
import com.polidea.rxandroidble2.exceptions.BleCannotSetCharacteristicNotificationException;
import com.polidea.rxandroidble2.exceptions.BleCharacteristicNotFoundException;
import com.polidea.rxandroidble2.exceptions.BleConflictingNotificationAlreadySetException;
import com.polidea.rxandroidble2.exceptions.BleDisconnectedException;
import com.polidea.rxandroidble2.exceptions.BleGattCallbackTimeoutException;
import com.polidea.rxandroidble2.exceptions.BleGattCannotStartException;
import com.polidea.rxandroidble2.exceptions.BleGattException;
import com.polidea.rxandroidble2.scan.ScanRecord;
import com.polidea.rxandroidble2.scan.ScanResult;

import com.polidea.rxandroidble2.Timeout;

import io.reactivex.Completable;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.Observable;
import java.util.concurrent.TimeUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

import io.reactivex.schedulers.Schedulers;

import static co.rallaro.sdk.services.Session.Event.*;
import static co.rallaro.sdk.services.Session.State.*;

/**
 * The session implementation that maintains the connection between the (mobile) device that the
 * SDK is running on and the Bluetooth Peripheral Device.
 */
public class Session extends Observable {

    // Constants
    private static final int GATT_CONN_TERMINATE_PEER = 19;
    /**
     * Together with GATT_CONN_TERMINATE_PEER, these statuses and status 0 form the set
     * isSupportedDisconnection accepts as an ordinary disconnect. When an error handler sees one
     * of them, it drops rxBleConnection and applies DISCONNECTED instead of ERROR or an
     * operation-specific error event.
     */
    private static final int GATT_CONN_TERMINATE_POWER_OFF = 21;
    private static final int GATT_CONN_TERMINATE_RESOURCES = 20;
    private static final int GATT_CONN_TERMINATE_LOCAL = 22;

    // Timeouts
    private static final int OPERATION_TIMEOUT = 4000;
    /**
     * All timeouts here are in milliseconds. DISCOVERY_TIMEOUT bounds each discoverServices call
     * that runs before subscribing, reading the nonce and writing a command. OPERATION_TIMEOUT is
     * the connection timeout that connect() uses below Android N.
     */
    private static final int DISCOVERY_TIMEOUT = 3500;
    /**
     * SESSION_TIMEOUT is how long INIT and IDLE wait before dispatchTimeout applies TIMEOUT.
     * dispatchRetry also uses it: when no advertisement has arrived for longer than this, it
     * clears the smoothed RSSI and applies RETRY_ERROR.
     */
    private static final int SESSION_TIMEOUT = 60000;
    /**
     * These three values configure backoffRequest. The initial and maximum interval are both 2000
     * ms, so request retries do not lengthen. NETWORK_TIMEOUT is passed as the maximum elapsed
     * time, and onEnterRequestingWait treats a -1 from nextBackOffMillis as giving up with
     * RETRY_ERROR.
     */
    private static final int NETWORK_RETRY = 2000;
    private static final int NETWORK_RETRY_MAX = 2000;
    private static final int NETWORK_TIMEOUT = 20000;
    /**
     * Twelve hours (12 × 3,600,000 ms). onEnterIgnored arms dispatchTimeout with this value, so an
     * IGNORED session receives TIMEOUT far later than an INIT or IDLE one.
     */
    private static final int IGNORED_SESSION_TIMEOUT = 43200000;

    // Constants
    private static final int RSSI_L0 = -80;
    /**
     * RSSI bands in dBm, 6 dBm apart from -80 to -56. Before getConnectingWaitRetryDelayByRssi
     * compares each band with the smoothed RSSI, getRssiAdjusted shifts it by the model offset.
     */
    private static final int RSSI_L1 = -74;
    private static final int RSSI_L2 = -68;
    private static final int RSSI_L3 = -62;
    private static final int RSSI_L4 = -56;
    /**
     * Lowest smoothed RSSI at which isConnectable lets connect() start. It is shifted by the model
     * offset, so with no offset a reading of -81 dBm fails and -80 dBm passes.
     */
    private static final int MIN_CONNECT_RSSI = RSSI_L0;

    // RSSI offsets per device model, applied to the connect and retry thresholds
    private static final Map<BuildUtil.AndroidModel, Integer> MIN_CONNECT_RSSI_MAP = new HashMap<BuildUtil.AndroidModel, Integer>() {
        {
            // Each value is added to every RSSI threshold for that phone model. For example,
            // PIXEL_3 moves the connect floor from -80 to -88 dBm, and UNKNOWN moves it up to -76
            // dBm. A model absent from the map gets null and no shift at all.
            put(BuildUtil.AndroidModel.SAMSUNG_S7, -2);
            put(BuildUtil.AndroidModel.SAMSUNG_S8, -4);
            put(BuildUtil.AndroidModel.SAMSUNG_S9, -1);
            put(BuildUtil.AndroidModel.SAMSUNG_S10, -2);
            put(BuildUtil.AndroidModel.SAMSUNG_J8, -2);
            put(BuildUtil.AndroidModel.SAMSUNG_NOTE_8, -2);
            put(BuildUtil.AndroidModel.NEXUS_5X, -1);
            put(BuildUtil.AndroidModel.PIXEL_4, -6);
            put(BuildUtil.AndroidModel.PIXEL_3, -8);
            put(BuildUtil.AndroidModel.PIXEL_2, -4);
            put(BuildUtil.AndroidModel.PIXEL_1, -8);
            put(BuildUtil.AndroidModel.UNKNOWN, 4);
        }
    };

    /**
     * Used as the connect timeout when Build.VERSION.SDK_INT is N or newer; older releases use
     * OPERATION_TIMEOUT.
     */
    private static final int OPERATION_TIMEOUT_N_HIGHER = 2500; // Connection timeout on Android N and higher
    /**
     * These delays are how long CONNECTING_WAIT waits before dispatchRetry, chosen by the band the
     * smoothed RSSI falls in. A stronger signal retries sooner, from 10 s below the lowest band
     * down to 0.5 s at or above the highest.
     */
    private static final int CONNECTING_WAIT_RETRY_L0 = 10000; // Time to wait for next advertisement if RSSI < RSSI_L0
    private static final int CONNECTING_WAIT_RETRY_L1 = 2500; // Time to wait for next advertisement if RSSI < RSSI_L1
    private static final int CONNECTING_WAIT_RETRY_L2 = 2000; // Time to wait for next advertisement if RSSI < RSSI_L2
    private static final int CONNECTING_WAIT_RETRY_L3 = 1500; // Time to wait for next advertisement if RSSI < RSSI_L3
    private static final int CONNECTING_WAIT_RETRY_L4 = 1000; // Time to wait for next advertisement if RSSI < RSSI_L4
    private static final int CONNECTING_WAIT_RETRY_L5 = 500; // Time to wait for next advertisement if RSSI >= RSSI_L4

    // Lifetime of a token signed locally from a grant
    private static final int TOKEN_EXPIRY_V14 = 15 * 60 * 1000; // 15 minutes

    /**
     * Floor RSSI used before any advertisement and when dispatchRetry decides advertisements are
     * stale. onScanResult also compares the advertised TX power against it, so a value at or below
     * -127 is ignored.
     */
    private static final int INIT_RSSI = -127;

    /**
     * State enumerations
     */
    enum State {
        /**
         * listeners and runnables compare these states by identity. enqueueCommand and
         * enqueueGrantCapability refuse new work in IGNORED and LOST, and onScanResult and
         * dispatchRetry branch on IDLE, PENDING_NETWORK and CONNECTING_WAIT.
         */
        INIT,
        IGNORED,
        CONNECTING,
        CONNECTING_WAIT,
        PENDING_NETWORK,
        READING_INFO,
        READING_NONCE,
        REQUESTING,
        REQUESTING_WAIT,
        READY,
        SUBSCRIBING,
        WRITING,
        IDLE,
        LOST
    }

    /**
     * Observable changes for all listeners that may be attached.
     * <p>
     * RSSI: Signal strength has been updated
     */
    public enum ObservableChange {
        /**
         * Each notify call sends a set of these. READY comes from onEnterReady and from the
         * skip-connect path in CONNECTING, LOST from onEnterLost, RESULT from enqueuing and
         * finalizing, RSSI from scan results and dispatchRetry, and STATE from logState and
         * onEnterIdle.
         */
        CHALLENGE,
        LOST,
        READY,
        RESULT,
        RSSI,
        STATE
    }

    /**
     * Event triggers that change the state of the session.
     */
    enum Event {
        /**
         * Events are fed to the state machine through applyTransition, which also records them on
         * the cached Presence. Runnables and callbacks that may fire late check state.accepts
         * before applying, so they do not push an event into a state that would not take it.
         */
        ADVERTISEMENT, // After receiving a scan result
        BLUETOOTH_UNAVAILABLE,
        CANCEL_CONNECT,
        COMMAND,
        CONNECT,
        CONNECT_OK,
        CONNECTED,
        CLOSED,
        DISCONNECTED,
        MISSING_CHARACTERISTIC,
        NETWORK_AVAILABLE,
        NETWORK_UNAVAILABLE,
        NONCE_OK,
        PENDING_CONNECT,
        PENDING_WRITE,
        READ_OK,
        READ_ERROR,
        READ_INFO_OK,
        READ_INFO_ERROR,
        REQUEST_OK,
        REQUEST_BAD_ERROR,
        REQUEST_ERROR,
        REQUEST_NOT_FOUND,
        RETRY,
        RETRY_ERROR,
        SIGNAL_WEAK,
        SUBSCRIBE_OK,
        SUBSCRIBE_ERROR,
        WRITE_OK,
        WRITE_ERROR,
        WRITE_EXPIRED,
        WRITE_TIMEOUT,
        TIMEOUT,
        ERROR,
        INITIALIZED
    }

    // Rx Callbacks
    static final StateListener<Session> onEnterInit = s -> {
        // Entering INIT first disconnects, which applies DISCONNECTED if a connection subscription
        // is still live. It then clears the request backoff and any pending retry. Pending
        // commands are finalized as cancelled (-2), and a stale closeOnReady request is dropped,
        // so a fresh session starts empty.
        s.logState();
        s.disconnect();
        s.backoffRequest.reset();
        s.handler.removeCallbacks(s.dispatchRetry);
        s.handler.removeCallbacks(s.dispatchTimeout);
        // The timer is rescheduled rather than added, so only one TIMEOUT can be pending.
        // onExitInit removes it again, and the event fires only if the session is still in INIT
        // after SESSION_TIMEOUT.
        s.handler.postDelayed(s.dispatchTimeout, SESSION_TIMEOUT);
        s.finalizeAll(-2);
        s.closeOnReady = false;
    };

    /**
     * Leaving INIT by any event cancels the 60 s timer armed on entry, so a later TIMEOUT cannot
     * hit whatever state follows.
     */
    static final StateListener<Session> onExitInit = s -> s.handler.removeCallbacks(s.dispatchTimeout);

    static final StateListener<Session> onEnterConnecting = s -> {
        // With nothing queued, the radio is skipped when the cached presence holds an auto-unlock
        // token that was written and is not yet expiring. The session marks itself connected,
        // re-registers the presence, tells observers it is READY and applies CONNECT_OK. The same
        // token is therefore not written again on every advertisement.
        if (s.pendingCommands.size() == 0) {
            final Presence presence = s.pm.getImmediate(s.presenceId);
            if (presence != null &&
                    presence.lastSuccessfulAutoCommand != null &&
                    !presence.lastSuccessfulAutoCommand.isExpiring()) {
                Timber.w("[%s] No pending command (new session) and last auto-command successful, skipping connect, rssi=%ddBm", s.getName(), s.getRssi());
                s.connectedTime = System.currentTimeMillis();
                s.pm.registerPresence(presence, s);
                s.notify(EnumSet.of(ObservableChange.READY));
                s.applyTransition(CONNECT_OK);
                return;
            }
        }

        // Without a network, the connect goes ahead only if it can finish offline, which is
        // decided differently for a new session and for queued commands.
        boolean networkUp = NetworkUtil.isNetworkUp(s.cm);

        if (!networkUp) {
            if (s.pendingCommands.size() == 0) {
                Timber.i("[%s] No pending command (new session), rssi=%ddBm", s.getName(), s.getRssi());
                // For a new session, the only offline option checked is a current cached
                // unlock-auto token. Without one, NETWORK_UNAVAILABLE is applied and no connection
                // is attempted.
                if (!s.pm.hasCurrentPresenceCache(s.presenceId, "unlock-auto")) {
                    Timber.w("[%s] Network unavailable and no token (new session), rssi=%ddBm", s.getName(), s.getRssi());
                    s.applyTransition(NETWORK_UNAVAILABLE);
                    return;
                }
            } else {
                Timber.i("[%s] %d pending command(s), finalizing any without a cached token, rssi=%ddBm", s.getName(), s.pendingCommands.size(), s.getRssi());
                // The loop walks a copy because finalizeCommand moves each result out of
                // pendingCommands through enqueueResult, and changing the list while iterating it
                // would throw ConcurrentModificationException. The removeAll that follows also
                // drops results that finalizeCommand skipped because they were no longer pending.
                ListIterator<SessionResult> resultsIterator = new ArrayList<>(s.pendingCommands).listIterator();
                List<SessionResult> rollbackResults = new ArrayList<>();
                while (resultsIterator.hasNext()) {
                    SessionResult result = resultsIterator.next();
                    if (result.getToken() == null) {
                        Timber.w("[%s] Network unavailable and no token for %s, rssi=%ddBm", s.getName(), result.getType(), s.getRssi());
                        rollbackResults.add(result);
                        // Status -3 marks a command cancelled because no network was available to
                        // fetch its token; finalizeCommand logs it apart from ordinary
                        // completions.
                        s.finalizeCommand(result, -3);
                    } else {
                        Timber.i("[%s] Network unavailable but have token for %s, rssi=%ddBm", s.getName(), result.getType(), s.getRssi());
                    }
                }
                if (rollbackResults.size() > 0) {
                    s.pendingCommands.removeAll(rollbackResults);
                }
                // If every queued command lacked a token, there is nothing left to write offline,
                // so the session reports NETWORK_UNAVAILABLE instead of connecting.
                if (s.pendingCommands.size() == 0) {
                    Timber.i("[%s] No pending commands remaining, not connecting, rssi=%ddBm", s.getName(), s.getRssi());
                    s.applyTransition(NETWORK_UNAVAILABLE);
                    return;
                }
            }
        }

        // Before connecting, any retry or timeout still queued on the handler is removed, so a
        // stale RETRY or TIMEOUT cannot interrupt the attempt. connect() may still leave
        // CONNECTING by itself through BLUETOOTH_UNAVAILABLE, SIGNAL_WEAK or close().
        s.logState();
        s.connectingTime = System.currentTimeMillis();
        s.handler.removeCallbacks(s.dispatchRetry);
        s.handler.removeCallbacks(s.dispatchTimeout);
        s.connect();
    };

    /**
     * Each pending result gets the moment CONNECTING was left, whatever event caused the exit.
     * These stamps are set alongside result.queuedTime, which finalizeCommand uses for its
     * completion timing.
     */
    static final StateListener<Session> onExitConnecting = s -> {
        s.handler.removeCallbacks(s.dispatchRetry);
        for (SessionResult commandResult : s.pendingCommands) {
            commandResult.connectedTime = System.currentTimeMillis();
        }
    };

    /**
     * The connect subscription is disposed first, because connect() returns early while an earlier
     * subscription is still live and the retry would otherwise do nothing. The wait grows as the
     * signal weakens, and connectingWaitTime lets onScanResult and onServerConnect work out how
     * much of it has passed.
     */
    static final StateListener<Session> onEnterConnectingWait = s -> {
        s.logState();
        s.handler.removeCallbacks(s.dispatchRetry);
        s.handler.removeCallbacks(s.dispatchTimeout);
        s.unsubscribeConnectSubscription();

        // Wait time is based on signal strength
        long waitMillis = s.getConnectingWaitRetryDelayByRssi();
        s.handler.postDelayed(s.dispatchRetry, waitMillis);

        // Cache exact time of connecting wait
        s.connectingWaitTime = System.currentTimeMillis();

        // Log output
        Timber.i("[%s] Will retry in %d ms, rssi=%ddBm", s.getName(), waitMillis, s.getRssi());
    };

    /**
     * Leaving CONNECTING_WAIT early, through a fresh advertisement or a server push, cancels the
     * retry scheduled on entry so it cannot fire into the next state.
     */
    static final StateListener<Session> onExitConnectingWait = s -> {
        s.handler.removeCallbacks(s.dispatchRetry);
        s.handler.removeCallbacks(s.dispatchTimeout);
    };

    /**
     * Every GATT state runs the same guard ladder in this order: a missing or not-READY
     * RxBleClient applies ERROR; a disabled signal setting closes the whole session; a device not
     * connected applies ERROR; and a null rxBleConnection applies ERROR. Each failure except the
     * close is also logged to analytics.
     */
    static final StateListener<Session> onEnterSubscribing = s -> {
        s.logState();

        if (s.rxBleClient == null || !s.rxBleClient.getState().equals(RxBleClient.State.READY)) {
            String msg = String.format(Locale.US, "[%s] Failed to subscribe to %s: RxBleClient is null or not READY, rssi=%ddBm", s.getName(), AssignedNumbers.Characteristic.COMMAND, s.getRssi());
            Timber.e(new Exception(msg));
            s.applyTransition(ERROR);
            s.analyticsUtil.logGattError("RxBleClient is null or not READY", State.SUBSCRIBING.name(), s.presenceId);
            return;
        }

        if (s.signalEnabled == null || !s.signalEnabled.get()) {
            String msg = String.format(Locale.US, "[%s] Failed to subscribe to %s: Proxy Signal is not enabled, rssi=%ddBm", s.getName(), AssignedNumbers.Characteristic.COMMAND, s.getRssi());
            Timber.e(new Exception(msg));
            s.close();
            return;
        }

        if (!s.isConnected()) {
            String msg = String.format(Locale.US, "[%s] Failed to subscribe to %s: device is not connected, rssi=%ddBm", s.getName(), AssignedNumbers.Characteristic.COMMAND, s.getRssi());
            Timber.e(new Exception(msg));
            s.applyTransition(ERROR);
            s.analyticsUtil.logGattError("device is not connected", State.SUBSCRIBING.name(), s.presenceId);
            return;
        }

        if (s.rxBleConnection == null) {
            Exception ex = new NullPointerException("rxBleConnection null in onEnterSubscribing");
            Timber.e(ex, "[%s] Failed to subscribe to %s: %s, rssi=%ddBm", s.getName(), AssignedNumbers.Characteristic.COMMAND, ex.toString(), s.getRssi());
            s.applyTransition(ERROR);
            s.analyticsUtil.logGattError("RxBleConnection has gone away (null)", State.SUBSCRIBING.name(), s.presenceId);
            return;
        }

        Timber.d("[%s] Setup indication/notification for %s, rssi=%ddBm", s.getName(), AssignedNumbers.Characteristic.COMMAND, s.getRssi());
        // Old notification subscriptions are disposed before a new one is made, so re-entering
        // SUBSCRIBING does not leave two streams posting each receipt twice.
        s.unsubscribeNotificationStreamSubscription();
        s.unsubscribeNotificationSubscription();
        // After service discovery, the COMMAND characteristic's properties choose how receipts
        // arrive. Indication is preferred over notification. A read-only characteristic means no
        // subscription, and manualReadReceipts tells READING_INFO to read the receipt itself. With
        // none of the three properties, no receipts are collected.
        s.notificationSubscription = s.rxBleConnection
                .discoverServices(DISCOVERY_TIMEOUT, TimeUnit.MILLISECONDS)
                .flatMapObservable(rxBleDeviceServices -> {
                    return rxBleDeviceServices
                            .getCharacteristic(AssignedNumbers.Characteristic.COMMAND.uuid)
                            .flatMapObservable(characteristic -> {
                                if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) { // 0x20
                                    Timber.d("[%s] Property 'indicate' available, setup indication to %s, rssi=%ddBm", s.getName(), AssignedNumbers.Characteristic.COMMAND, s.getRssi());
                                    s.manualReadReceipts = false;
                                    return s.rxBleConnection.setupIndication(characteristic);
                                } else if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) { // 0x10
                                    Timber.d("[%s] Property 'notify' available, setup notification to %s, rssi=%ddBm", s.getName(), AssignedNumbers.Characteristic.COMMAND, s.getRssi());
                                    s.manualReadReceipts = false;
                                    return s.rxBleConnection.setupNotification(characteristic);
                                } else if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) != 0) { // 0x02
                                    Timber.d("[%s] Property 'read' available, skipping subscription, will 'read' receipts, rssi=%ddBm", s.getName(), s.getRssi());
                                    // The empty observable returned here emits nothing, so the
                                    // onNext handler below does not run. In the read-only and
                                    // no-receipt branches, SUBSCRIBE_OK is therefore applied only
                                    // once, at this point.
                                    s.applyTransition(SUBSCRIBE_OK);
                                    s.manualReadReceipts = true;
                                    return Completable.complete().toObservable();
                                } else {
                                    Timber.d("[%s] Property 'notify', 'indicate' and 'read' not available, skipping subscription, will not read receipts rssi=%ddBm", s.getName(), s.getRssi());
                                    s.applyTransition(SUBSCRIBE_OK);
                                    s.manualReadReceipts = false;
                                    return Completable.complete().toObservable();
                                }
                            });
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(receipt -> { // Subscribe to indication/notification to record receipt
                    Timber.d("[%s] Subscribed to indication/notification for %s, rssi=%ddBm", s.getName(), AssignedNumbers.Characteristic.COMMAND, s.getRssi());
                    s.applyTransition(SUBSCRIBE_OK);
                    Timber.d("[%s] Listening to value changes for %s, rssi=%ddBm", s.getName(), AssignedNumbers.Characteristic.COMMAND, s.getRssi());
                    s.notificationStreamSubscription = receipt
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(bytes -> {
                                String receiptString = new String(Hex.encodeHex(bytes));
                                Timber.i("[%s] Notification with read receipt '%s', rssi=%ddBm", s.getName(), receiptString, s.getRssi());
                                if (!TextUtils.isEmpty(receiptString)) {
                                    s.pm.postReceipt(receiptString);
                                }
                            }, throwable -> {
                                // A failure in the receipt stream only logs and applies no event.
                                // A disconnect (status 0) is logged as a warning, anything else as
                                // an error, and the state machine is left to learn of the loss
                                // through other paths.
                                int status = -1;
                                if (throwable instanceof BleGattException) {
                                    status = ((BleGattException) throwable).getStatus();
                                } else if (throwable instanceof BleDisconnectedException) {
                                    status = 0;
                                }

                                if (status == 0) {
                                    Timber.w("[%s] Expected disconnection while listening to value changes of %s: %s, rssi=%ddBm", s.getName(), AssignedNumbers.Characteristic.COMMAND, throwable.toString(), s.getRssi());
                                } else {
                                    String msg = String.format(Locale.US, "[%s] Error listening to value changes of %s: %s, rssi=%ddBm", s.getName(), AssignedNumbers.Characteristic.COMMAND, throwable.toString(), s.getRssi());
                                    Timber.e(new Exception(msg));
                                }
                            });
                }, throwable -> {
                    // Failures are mapped to a status and an event as follows. A missing
                    // characteristic gives -4 and MISSING_CHARACTERISTIC. Notification conflicts
                    // give SUBSCRIBE_ERROR with status -1. A disconnect gives 19 and DISCONNECTED.
                    // Cannot-start gives -5 and callback timeout gives -6, both with ERROR. A GATT
                    // status in the disconnect set gives DISCONNECTED, 133 gives ERROR, any other
                    // status gives SUBSCRIBE_ERROR, and unknown throwables give ERROR.
                    int status = -1; // Default status - unless specified assume non-recoverable exception
                    Event event;

                    // Specific exception types are tested before the generic BleGattException
                    // branch. In RxAndroidBle the cannot-start and callback-timeout exceptions are
                    // BleGattException subclasses, so reordering would send them to the
                    // status-code branch.
                    if (throwable instanceof BleCharacteristicNotFoundException) {
                        status = -4;
                        event = MISSING_CHARACTERISTIC;
                        Timber.e(new Exception(s.generateSubscribeExceptionMessage(throwable)));
                    } else if (throwable instanceof BleCannotSetCharacteristicNotificationException) {
                        event = SUBSCRIBE_ERROR;
                        Timber.e(new Exception(s.generateSubscribeExceptionMessage(throwable)));
                    } else if (throwable instanceof BleConflictingNotificationAlreadySetException) {
                        event = SUBSCRIBE_ERROR;
                        Timber.e(new Exception(s.generateSubscribeExceptionMessage(throwable)));
                    } else if (throwable instanceof BleDisconnectedException) {
                        // rxBleConnection is cleared on disconnect so the null check in each later
                        // GATT state fails fast instead of using a dead connection.
                        s.rxBleConnection = null;
                        status = GATT_CONN_TERMINATE_PEER;
                        event = DISCONNECTED;
                        Timber.w(s.generateSubscribeExceptionMessage(throwable));
                    } else if (throwable instanceof BleGattCannotStartException) {
                        status = -5;
                        event = ERROR;
                        Timber.e(new Exception(s.generateSubscribeExceptionMessage(throwable)));
                    } else if (throwable instanceof BleGattCallbackTimeoutException) {
                        status = -6;
                        event = ERROR;
                        Timber.e(new Exception(s.generateSubscribeExceptionMessage(throwable)));
                    } else if (throwable instanceof BleGattException) {
                        status = ((BleGattException) throwable).getStatus();
                        if (s.isSupportedDisconnection(status)) { // Normal disconnect error
                            s.rxBleConnection = null;
                            // A GATT status of 0 is reported as GATT_CONN_TERMINATE_PEER. Statuses
                            // sent to sendOperationError and analytics therefore show a peer
                            // disconnect rather than a success code.
                            if (status == 0)
                                status = GATT_CONN_TERMINATE_PEER;
                            event = DISCONNECTED;
                            Timber.e(new Exception(s.generateSubscribeExceptionMessage(throwable)));
                        } else if (status == 133) {
                            s.rxBleConnection = null;
                            event = ERROR;
                            Timber.e(new Exception(s.generateSubscribeExceptionMessage(throwable)));
                        } else if (status == 149) {
                            event = SUBSCRIBE_ERROR;
                            Timber.e(new Exception(s.generateSubscribeExceptionMessage(throwable)));
                        } else {
                            event = SUBSCRIBE_ERROR;
                            Timber.e(new Exception(s.generateSubscribeExceptionMessage(throwable)));
                        }
                    } else {
                        event = ERROR;
                        Timber.e(new Exception(s.generateSubscribeExceptionMessage(throwable)));
                    }

                    if (status == 0 || status == GATT_CONN_TERMINATE_PEER) {
                        // If disconnection
                        Timber.w("[%s] Expected disconnection while subscribing to %s: %s, rssi=%ddBm", s.getName(), AssignedNumbers.Characteristic.COMMAND, throwable.toString(), s.getRssi());
                    }
                    sendOperationError(s,
                            ProxyOperation.OperationErrorType.SUBSCRIBING,
                            ProxyOperation.OperationErrorCode.fromCode(status),
                            status);
                    // The subscribe error can arrive after the session has moved on, for example
                    // after close(). The event is only applied while still SUBSCRIBING, so it
                    // cannot steer an unrelated state.
                    if (s.state.getState().equals(Session.State.SUBSCRIBING)) {
                        // Only when state has not changed in the meantime
                        s.applyTransition(event);
                    }
                    AnalyticsUtil analytics = s.analyticsUtil;
                    String errorMessage = "Failed to subscribe status=" + Integer.toString(status);
                    String operation = Session.State.SUBSCRIBING.name();
                    // presenceId may be null for a session created without one. Analytics receives
                    // an empty string in that case.
                    String presenceId = s.presenceId == null ? "" : s.presenceId;
                    analytics.logGattError(errorMessage, operation, presenceId);
                });
    };

    static final StateListener<Session> onEnterReadingNonce = s -> {
        s.logState();
        // The start time is taken before the guards, so the elapsed time logged on success covers
        // the whole nonce phase, including service discovery.
        s.readingNonceTime = System.currentTimeMillis();

        if (s.rxBleClient == null || !s.rxBleClient.getState().equals(RxBleClient.State.READY)) {
            String msg = String.format(Locale.US, "[%s] Failed to read %s: RxBleClient is null or not READY, rssi=%ddBm", s.getName(), AssignedNumbers.Characteristic.NONCE, s.getRssi());
            Timber.e(new Exception(msg));
            s.applyTransition(ERROR);
            s.analyticsUtil.logGattError("RxBleClient is null or not READY", State.READING_NONCE.name(), s.presenceId);
            return;
        }

        if (s.signalEnabled == null || !s.signalEnabled.get()) {
            String msg = String.format(Locale.US, "[%s] Failed to read %s: Proxy Signal is not enabled, rssi=%ddBm", s.getName(), AssignedNumbers.Characteristic.NONCE, s.getRssi());
            Timber.e(new Exception(msg));
            s.close();
            return;
        }

        if (!s.isConnected()) {
            String msg = String.format(Locale.US, "[%s] Failed to read %s: device is not connected, rssi=%ddBm", s.getName(), AssignedNumbers.Characteristic.NONCE, s.getRssi());
            Timber.e(new Exception(msg));
            s.applyTransition(ERROR);
            s.analyticsUtil.logGattError("device is not connected", State.READING_NONCE.name(), s.presenceId);
            return;
        }

        if (s.rxBleConnection == null) {
            Exception ex = new NullPointerException("rxBleConnection null in onEnterReadingNonce");
            Timber.e(ex, "[%s] Failed to read %s: %s, rssi=%ddBm", s.getName(), AssignedNumbers.Characteristic.NONCE, ex.toString(), s.getRssi());
            s.applyTransition(ERROR);
            AnalyticsUtil analytics = s.analyticsUtil;
            String errorMessage = "RxBleConnection has gone away (null)";
            String operation = State.READING_NONCE.name();
            String presenceId = s.presenceId == null ? "" : s.presenceId;
            analytics.logGattError(errorMessage, operation, presenceId);
            return;
        }

        // Services are discovered before the NONCE characteristic is read. The bytes are stored as
        // a hex string with their creation time, and both later go into PresenceRequest and
        // HealthRequest.
        s.readNonceSubscription = s.rxBleConnection
                .discoverServices(DISCOVERY_TIMEOUT, TimeUnit.MILLISECONDS)
                .flatMap(rxBleDeviceServices -> s.rxBleConnection.readCharacteristic(AssignedNumbers.Characteristic.NONCE.uuid))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bytes -> {
                    s.nonce = new String(Hex.encodeHex(bytes));
                    s.nonceCreatedAt = new Date();
                    s.readNonceTime = System.currentTimeMillis();
                    long elapsed = s.readNonceTime - s.readingNonceTime;
                    Timber.d("[%s] Nonce read, %d ms since READING_NONCE, rssi=%ddBm", s.getName(), elapsed, s.getRssi());

                    // Sign a token for a pending manual unlock with the fresh nonce
                    SessionResult result = s.getPending("unlock");
                    if (result != null) {
                        Presence presence = s.pm.getImmediate(s.presenceId);
                        if (presence != null && presence.hasUnlockManualCapabilities()) {
                            Grant grant = presence.getUnlockManualGrant();
                            if (grant != null) {
                                Capability capability = grant.getUnlockManualCapability();
                                if (capability != null) {
                                    String nonce = s.nonce; // already hex
                                    if (nonce != null) {
                                        String signature = CryptoUtil.sign(grant, capability, nonce);
                                        Date createdAt = new Date();
                                        Date expiresAt = new Date(createdAt.getTime() + TOKEN_EXPIRY_V14);
                                        CommandToken token = new CommandToken(signature, createdAt, expiresAt);
                                        result.setToken(token);
                                    }
                                }
                            }
                        }
                    }

                    s.applyTransition(READ_OK);
                }, throwable -> {
                    // The mapping here differs from subscribing: a GATT callback timeout gives
                    // RETRY, and any GATT status outside the disconnect set and 133 gives
                    // READ_ERROR. The separate branches for 10, 149, 146 and 129 all end the same
                    // way as the final else.
                    int status = -1;
                    Event event;

                    if (throwable instanceof BleCharacteristicNotFoundException) {
                        status = -4;
                        event = MISSING_CHARACTERISTIC;
                        Timber.e(new Exception(s.generateReadExceptionMessage(throwable)));
                    } else if (throwable instanceof BleDisconnectedException) {
                        s.rxBleConnection = null;
                        status = GATT_CONN_TERMINATE_PEER;
                        event = DISCONNECTED;
                        Timber.e(new Exception(s.generateReadExceptionMessage(throwable)));
                    } else if (throwable instanceof BleGattCannotStartException) {
                        status = -5;
                        event = ERROR;
                        Timber.e(new Exception(s.generateReadExceptionMessage(throwable)));
                    } else if (throwable instanceof BleGattCallbackTimeoutException) {
                        status = -6;
                        event = RETRY;
                        Timber.e(new Exception(s.generateReadExceptionMessage(throwable)));
                    } else if (throwable instanceof BleGattException) {
                        status = ((BleGattException) throwable).getStatus();
                        if (s.isSupportedDisconnection(status)) { // Normal disconnect error
                            s.rxBleConnection = null;
                            if (status == 0)
                                status = GATT_CONN_TERMINATE_PEER;
                            event = DISCONNECTED;
                            Timber.e(new Exception(s.generateReadExceptionMessage(throwable)));
                        } else {
                            if (status == 133) {
                                s.rxBleConnection = null;
                                event = ERROR;
                                Timber.e(new Exception(s.generateReadExceptionMessage(throwable)));
                            } else if (status == 10) {
                                event = READ_ERROR;
                                Timber.e(new Exception(s.generateReadExceptionMessage(throwable)));
                            } else if (status == 149) {
                                event = READ_ERROR;
                                Timber.e(new Exception(s.generateReadExceptionMessage(throwable)));
                            } else if (status == 146) {
                                event = READ_ERROR;
                                Timber.e(new Exception(s.generateReadExceptionMessage(throwable)));
                            } else if (status == 129) {
                                //Error: GATT Failure
                                event = READ_ERROR;
                                Timber.e(new Exception(s.generateReadExceptionMessage(throwable)));
                            } else {
                                event = READ_ERROR;
                                Timber.e(new Exception(s.generateReadExceptionMessage(throwable)));
                            }
                        }
                    } else {
                        event = ERROR;
                        Timber.e(new Exception(s.generateReadExceptionMessage(throwable)));
                    }

                    if (status == 0) {
                        Timber.w("[%s] Expected disconnection while reading %s: %s, rssi=%ddBm", s.getName(), AssignedNumbers.Characteristic.NONCE, throwable.toString(), s.getRssi());
                    }
                    sendOperationError(s,
                            ProxyOperation.OperationErrorType.READING_NONCE,
                            ProxyOperation.OperationErrorCode.fromCode(status),
                            status);
                    // Unlike the subscribe handler, the event is applied without checking the
                    // current state. onExitReading disposes this subscription when the state is
                    // left, which keeps a late failure from being delivered.
                    s.applyTransition(event);
                    AnalyticsUtil analytics = s.analyticsUtil;
                    String errorMessage = "Failed to read nonce status=" + Integer.toString(status);
                    String operation = State.READING_NONCE.name();
                    String presenceId = s.presenceId == null ? "" : s.presenceId;
                    analytics.logGattError(errorMessage, operation, presenceId);
                });
    };

    /**
     * Disposing on exit stops a nonce read still in flight from applying READ_OK or an error to a
     * later state.
     */
    static final StateListener<Session> onExitReading = s -> {
        s.unsubscribeReadNonceSubscription();
    };

    static final StateListener<Session> onEnterRequesting = s -> {
        // A network request is needed only when no unexpired grant is cached. Otherwise the
        // session prepares offline use and applies REQUEST_OK straight away.
        s.logState(s.pm.getPresenceInfo(s.presenceId));

        Presence presence = s.pm.getImmediate(s.presenceId);
        // The presence read here is captured by the callback below and passed to
        // onPresenceResolved as the previous copy, so its lastSuccessfulAutoCommand survives the
        // refresh.
        if (!(presence != null && presence.hasGrants() && presence.getCurrentGrant() != null && !presence.getCurrentGrant().isExpired())) {
            s.requestingTime = System.currentTimeMillis();
            PresenceRequest request = new PresenceRequest(s.nonce, s.nonceCreatedAt);
            boolean allTokensCurrent = true;
            // The request reason follows the queue. An empty queue sends DISCOVER. A queue holding
            // only a health read skips the request. Otherwise every expired result is listed under
            // REFRESH. For example, with an expired unlock and a current unlock-auto queued, the
            // request carries REFRESH with commands [unlock].
            if (s.pendingCommands.size() == 0) {
                request.reason = PresenceRequest.Reason.DISCOVER;
            } else {
                if (s.pendingCommands.size() == 1 && s.pendingCommands.get(0).isHealthCommand()) {
                    Timber.w("[%s] In REQUESTING, next command is COMMAND_HEALTH_READ, skipping request presence", s.getName());
                    s.applyTransition(REQUEST_OK);
                    return;
                } else {
                    for (SessionResult commandResult : s.pendingCommands) {
                        if (commandResult.isExpired()) {
                            allTokensCurrent = false;
                            request.reason = PresenceRequest.Reason.REFRESH;
                            request.commands.add(commandResult.getType());
                        }
                    }
                    // When no queued token has expired, nothing needs refreshing, so cached data
                    // is tidied through prepareOffline and the request is skipped.
                    if (allTokensCurrent) {
                        s.prepareOffline(s.pm.getImmediate(s.presenceId));
                        s.applyTransition(REQUEST_OK);
                        return;
                    }
                }
            }

            Timber.d("[%s] Request reason=%s, rssi=%ddBm", s.getName(), request.reason.name(), s.getRssi());

            // pm.get answers asynchronously. Both callbacks take the state monitor, the same lock
            // the dispatch runnables use, so resolving a presence cannot interleave with a
            // timeout, retry or enqueue.
            s.pm.get(s.presenceId, s.address, s, request, new ApiCallback<Presence>() {
                @Override
                public void onSuccess(Presence response) {
                    synchronized (s.state) {
                        s.onPresenceResolved(response, presence);
                    }
                }

                @Override
                public void onFailure(Throwable e) {
                    synchronized (s.state) {
                        s.onPresenceResolvedError(e);
                    }
                }
            });
        } else {
            s.prepareOffline(s.pm.getImmediate(s.presenceId));
            s.applyTransition(REQUEST_OK);
        }
    };

    static final StateListener<Session> onEnterRequestingWait = s -> {
        s.logState();
        // Any earlier retry is removed before scheduling so only one RETRY is queued. A -1 from
        // the backoff, or an IOException while computing it, ends the retry loop with RETRY_ERROR.
        s.handler.removeCallbacks(s.dispatchRetry);
        try {
            long waitMillis = s.backoffRequest.nextBackOffMillis();
            if (waitMillis == -1L) {
                s.applyTransition(RETRY_ERROR);
            } else {
                s.handler.postDelayed(s.dispatchRetry, waitMillis);
                Timber.i("[%s] Will retry in %d ms", s.getName(), waitMillis);
            }
        } catch (IOException e) {
            s.applyTransition(RETRY_ERROR);
            String msg = String.format(Locale.US, "[%s] Failed to retry: %s, rssi=%ddBm", s.getName(), e.toString(), s.getRssi());
            Timber.e(new Exception(msg));
        }
    };

    static final StateListener<Session> onExitRequestingWait = s -> s.handler.removeCallbacks(s.dispatchRetry);

    static final StateListener<Session> onEnterReady = s -> {

        // Logging
        s.logState();

        // Signal that session is resolved
        s.backoffRequest.reset();
        // The backoff is reset so the next request failure starts its delays again. resolved is
        // checked by onScanResult in PENDING_NETWORK to apply NETWORK_AVAILABLE instead of
        // connecting again.
        s.resolved = true;
        s.notify(EnumSet.of(ObservableChange.READY));

        // Dispatch pending or disconnect
        if (s.pendingCommands.size() > 0) {
            // The next dispatch is posted rather than run in place, so the transition into READY
            // finishes before PENDING_CONNECT or PENDING_WRITE is applied. With nothing queued and
            // the link already gone, DISCONNECTED is applied at once.
            s.handler.post(s.dispatchPending);
        } else {
            if (!s.isConnected()) {
                s.applyTransition(DISCONNECTED);
            }
        }

        // Close when requested to be closed
        if (s.closeOnReady) {
            // The flag is cleared before close() so a later entry into READY does not close again;
            // INIT and IDLE also clear it.
            s.closeOnReady = false;
            s.close();
        }
    };

    /**
     * Leaving READY disposes the indication and notification streams set up in SUBSCRIBING. No
     * receipts are posted from the stream until SUBSCRIBING runs again.
     */
    static final StateListener<Session> onExitReady = s -> {
        s.unsubscribeNotificationStreamSubscription();
        s.unsubscribeNotificationSubscription();
    };

    /**
     * Writing has enough branches to live in OnEnterWritingStateListener. The exit listener below
     * disposes its write subscription.
     */
    static final StateListener<Session> onEnterWriting = new OnEnterWritingStateListener();

    /**
     * Disposing the write on exit stops a completion that arrives late from finalizing the command
     * or applying WRITE_OK or an error in another state.
     */
    static final StateListener<Session> onExitWriting = s -> {
        s.unsubscribeWriteCommandSubscription();
    };

    static final StateListener<Session> onEnterIdle = s -> {

        // Logging Session performance
        String presenceInfo = s.pm.getPresenceInfo(s.presenceId);
        // connectedTime is 0 when no connection was made since the last reset. In that case no
        // connected-to-idle duration is logged, and observers still get a STATE change.
        if (s.connectedTime != 0) {
            long elapsed = System.currentTimeMillis() - s.connectedTime;
            String logMessage = String.format(Locale.US, "%d ms since CONNECTED, %s", elapsed, presenceInfo);
            s.analyticsUtil.logBleConnectedToIdle(elapsed);
            s.logState(logMessage);
        } else {
            s.getRssi();
            s.notify(EnumSet.of(ObservableChange.STATE));
        }

        // Clear times
        s.closeOnReady = false;
        // Clearing the per-session stamps gives the next connection fresh timing. readingInfoTime
        // and readInfoTime are not among them.
        s.connectingTime = 0;
        s.connectingWaitTime = 0;
        s.connectedTime = 0;
        s.readingNonceTime = 0;
        s.readNonceTime = 0;
        s.requestingTime = 0;
        s.requestedTime = 0;
        s.writingTime = 0;
        s.writtenTime = 0;

        // Clear nonce
        s.nonce = null;
        s.nonceCreatedAt = null;

        // Reset backoff
        s.backoffRequest.reset();

        // Schedule dispatch
        s.handler.removeCallbacks(s.dispatchTimeout);
        // IDLE is left by TIMEOUT after SESSION_TIMEOUT unless another event comes first;
        // onExitIdle removes the timer.
        s.handler.postDelayed(s.dispatchTimeout, SESSION_TIMEOUT);
    };

    /**
     * Cancels the IDLE timer so TIMEOUT cannot fire after an advertisement or command has moved
     * the session on.
     */
    static final StateListener<Session> onExitIdle = s -> s.handler.removeCallbacks(s.dispatchTimeout);

    /**
     * Cancels the long IGNORED timer armed in onEnterIgnored once the session leaves IGNORED.
     */
    static final StateListener<Session> onExitIgnored = s -> s.handler.removeCallbacks(s.dispatchTimeout);

    static final StateListener<Session> onEnterLost = s -> {
        // Entering LOST stops every timer, drops the connection and tells observers the peripheral
        // is gone. Pending commands are not finalized here.
        s.logState();
        s.handler.removeCallbacks(s.dispatchRetry);
        s.handler.removeCallbacks(s.dispatchTimeout);
        s.disconnect();
        s.notify(EnumSet.of(ObservableChange.LOST));
    };

    static final StateListener<Session> onEnterIgnored = s -> {
        // IGNORED is held for twelve hours before TIMEOUT. Queued commands are cancelled (-2) and
        // the link is dropped, and enqueueCommand refuses new ones while IGNORED lasts.
        s.logState();
        s.backoffRequest.reset();
        s.handler.removeCallbacks(s.dispatchRetry);
        s.handler.removeCallbacks(s.dispatchTimeout);
        s.handler.postDelayed(s.dispatchTimeout, IGNORED_SESSION_TIMEOUT);
        s.finalizeAll(-2);
        s.disconnect();
    };

    static final StateListener<Session> onEnterReadingInfo = s -> {

        s.logState();

        s.readingInfoTime = System.currentTimeMillis();

        // If the newest finalized result says no info read is needed, the GATT reads are skipped
        // and READ_INFO_OK is applied straight away.
        SessionResult lastResult = s.getLastResult();
        if (lastResult != null && !lastResult.canReadInfo()) {
            Timber.d("[%s] In READING_INFO, last command was %s can skip read", s.getName(), lastResult.getType());
            s.applyTransition(READ_INFO_OK);
            return;
        }

        // Same guard ladder as the other GATT states. Here the device-not-ready and not-connected
        // cases also report a READING_HEALTH operation error before applying ERROR.
        if (s.rxBleClient == null || !s.rxBleClient.getState().equals(RxBleClient.State.READY)) {
            String msg = String.format(Locale.US, "[%s] Failed to read %s: RxBleClient is null or not READY, rssi=%ddBm", s.getName(), AssignedNumbers.Characteristic.HEALTH, s.getRssi());
            Timber.e(new Exception(msg));
            sendOperationError(s,
                    ProxyOperation.OperationErrorType.READING_HEALTH,
                    ProxyOperation.OperationErrorCode.ERROR_READING_DEVICE_NOT_READY,
                    ProxyOperation.OperationErrorCode.ERROR_READING_DEVICE_NOT_READY.code);
            s.applyTransition(ERROR);
            s.analyticsUtil.logGattError("RxBleClient is null or not READY", State.READING_INFO.name(), s.presenceId);
            return;
        }

        if (s.signalEnabled == null || !s.signalEnabled.get()) {
            String msg = String.format(Locale.US, "[%s] Failed to read %s: Proxy Signal is not enabled, rssi=%ddBm", s.getName(), AssignedNumbers.Characteristic.HEALTH, s.getRssi());
            Timber.e(new Exception(msg));
            s.close();
            return;
        }

        if (!s.isConnected()) {
            String msg = String.format(Locale.US, "[%s] Failed to read %s: device is not connected, rssi=%ddBm", s.getName(), AssignedNumbers.Characteristic.HEALTH, s.getRssi());
            Timber.e(new Exception(msg));
            sendOperationError(s,
                    ProxyOperation.OperationErrorType.READING_HEALTH,
                    ProxyOperation.OperationErrorCode.ERROR_READING_NOT_CONNECTED,
                    ProxyOperation.OperationErrorCode.ERROR_READING_NOT_CONNECTED.code);
            s.applyTransition(ERROR);
            s.analyticsUtil.logGattError("device is not connected", State.READING_INFO.name(), s.presenceId);
            return;
        }

        if (s.rxBleConnection == null) {
            Exception ex = new NullPointerException("rxBleConnection null in onEnterReadingInfo");
            Timber.e(ex, "[%s] Failed to read info: %s, rssi=%ddBm", s.getName(), ex.toString(), s.getRssi());
            sendOperationError(s,
                    ProxyOperation.OperationErrorType.READING_HEALTH,
                    ProxyOperation.OperationErrorCode.ERROR_READING_NOT_CONNECTED,
                    ProxyOperation.OperationErrorCode.ERROR_READING_NOT_CONNECTED.code);
            s.applyTransition(ERROR);
            s.analyticsUtil.logGattError("RxBleConnection has gone away (null)", State.READING_INFO.name(), s.presenceId);
            return;
        }

        Timber.d("[%s] Read device info, rssi=%ddBm", s.getName(), s.getRssi());
        // This mapping differs from the nonce read in two ways: a missing characteristic gives
        // READ_INFO_ERROR rather than MISSING_CHARACTERISTIC, and a GATT callback timeout gives
        // RETRY. Statuses in the disconnect set give DISCONNECTED, 133 gives ERROR, and any other
        // GATT status gives READ_INFO_ERROR.
        Consumer<Throwable> onError = throwable -> {
            int status = -1;
            Event event;

            if (throwable instanceof BleCharacteristicNotFoundException) {
                status = -4;
                event = READ_INFO_ERROR;
                Timber.e(new Exception(s.generateReadInfoExceptionMessage(throwable)));
            } else if (throwable instanceof BleDisconnectedException) {
                s.rxBleConnection = null;
                status = GATT_CONN_TERMINATE_PEER;
                event = DISCONNECTED;
                Timber.e(new Exception(s.generateReadInfoExceptionMessage(throwable)));
            } else if (throwable instanceof BleGattCannotStartException) {
                status = -5;
                event = ERROR;
                Timber.e(new Exception(s.generateReadInfoExceptionMessage(throwable)));
            } else if (throwable instanceof BleGattCallbackTimeoutException) {
                status = -6;
                event = RETRY;
                Timber.e(new Exception(s.generateReadInfoExceptionMessage(throwable)));
            } else if (throwable instanceof BleGattException) {
                status = ((BleGattException) throwable).getStatus();
                if (s.isSupportedDisconnection(status)) { // Normal disconnect error
                    s.rxBleConnection = null;
                    if (status == 0)
                        status = GATT_CONN_TERMINATE_PEER;
                    event = DISCONNECTED;
                    Timber.e(new Exception(s.generateReadInfoExceptionMessage(throwable)));
                } else {
                    if (status == 129) { //Error : GATT Failure
                        event = READ_INFO_ERROR;
                        Timber.e(new Exception(s.generateReadInfoExceptionMessage(throwable)));
                    } else if (status == 133) {
                        s.rxBleConnection = null;
                        event = ERROR;
                        Timber.e(new Exception(s.generateReadInfoExceptionMessage(throwable)));
                    } else if (status == 149) {
                        event = READ_INFO_ERROR;
                        Timber.e(new Exception(s.generateReadInfoExceptionMessage(throwable)));
                    } else {
                        event = READ_INFO_ERROR;
                        Timber.e(new Exception(s.generateReadInfoExceptionMessage(throwable)));
                    }
                }

            } else {
                event = ERROR;
                Timber.e(new Exception(s.generateReadInfoExceptionMessage(throwable)));
            }

            if (status == 0) {
                // If disconnection
                Timber.w("[%s] Expected disconnection while reading device info: %s, rssi=%ddBm", s.getName(), throwable.toString(), s.getRssi());
            }

            sendOperationError(s,
                    ProxyOperation.OperationErrorType.READING_HEALTH,
                    ProxyOperation.OperationErrorCode.fromCode(status),
                    status);

            s.applyTransition(event);
            AnalyticsUtil analytics = s.analyticsUtil;
            String errorMessage = "Failed to read device info status=" + status;
            String operation = State.READING_INFO.name();
            String presenceId = s.presenceId == null ? "" : s.presenceId;
            analytics.logGattError(errorMessage, operation, presenceId);
        };

        // Builds a PresenceHealth from the zipped reads, hex-encoding the raw health bytes and
        // stamping the current time. It keeps updateAvailable from the cached health, because that
        // value comes from the server and not from the peripheral.
        Consumer<HealthResult> onSuccess = healthResult -> {
            s.readInfoTime = System.currentTimeMillis();
            long elapsed = s.readInfoTime - s.readingInfoTime;
            PresenceHealth presenceHealth = null;
            Presence presence = s.pm.getImmediate(s.presenceId);
            if (presence != null) {
                UpdateAvailable updateAvailable = presence.health != null ? presence.health.updateAvailable : null;
                presenceHealth = new PresenceHealth(
                        s.bleName,
                        new String(healthResult.model),
                        new String(Hex.encodeHex(healthResult.health)),
                        new String(healthResult.fw),
                        new String(healthResult.hw),
                        new String(healthResult.sw),
                        new Date(),
                        healthResult.healthStatus.version,
                        updateAvailable
                );
            } else {
                presenceHealth = new PresenceHealth(
                        s.bleName,
                        new String(healthResult.model),
                        new String(Hex.encodeHex(healthResult.health)),
                        new String(healthResult.fw),
                        new String(healthResult.hw),
                        new String(healthResult.sw),
                        new Date(),
                        healthResult.healthStatus.version,
                        null
                );
            }
            Timber.d("[%s] Obtained device info in %d ms: %s, rssi=%ddBm", s.getName(), elapsed, presenceHealth.toString(), s.getRssi());

            // When the presence is known, the new health is stored and re-registered before
            // READ_INFO_OK, and the health status is published. For an unknown presence, only
            // READ_INFO_OK is applied.
            if (presence != null) {
                presence.health = presenceHealth;
                s.pm.registerPresence(presence, s);
                s.applyTransition(READ_INFO_OK);
                s.pm.notifyHealthRead(presence.target.id, healthResult.healthStatus);

                // Receipts come from the COMMAND read here only when SUBSCRIBING found a read-only
                // characteristic. With indication or notification they arrive through the stream
                // instead.
                if (s.manualReadReceipts && healthResult.receipt != null) {
                    String receiptString = new String(Hex.encodeHex(healthResult.receipt));
                    Timber.i("[%s] Read receipt found '%s', rssi=%ddBm", s.getName(), receiptString, s.getRssi());
                    if (!TextUtils.isEmpty(receiptString)) {
                        s.pm.postReceipt(receiptString);
                    }
                }

                // Post health when it was explicitly requested in the last few seconds
                SessionResult result = s.getResult("read-health");
                if (result != null && result.isSuccess() &&
                        System.currentTimeMillis() - result.finalizedTime < 5000) {
                    HealthManager healthManager = ProxySDK.getComponent().healthManager();
                    Timber.w("[%s] In READING_INFO, command was COMMAND_HEALTH_READ, posting health", s.getName());
                    if (TextUtils.isEmpty(presence.health.model)) {
                        String msg = String.format(Locale.US, "[%s] Not posting health, missing model for presence id=%s, name=%s", s.getName(), presence.id, presence.name());
                        Timber.e(new Exception(msg));
                    } else if (TextUtils.isEmpty(presence.health.health)) {
                        String msg = String.format(Locale.US, "[%s] Not posting health, missing health for presence id=%s, name=%s", s.getName(), presence.id, presence.name());
                        Timber.e(new Exception(msg));
                    } else if (s.getNonce() == null || s.getNonceCreatedAt() == null) {
                        String msg = String.format(Locale.US, "[%s] Not posting health, missing nonce for presence id=%s, name=%s", s.getName(), presence.id, presence.name());
                        Timber.e(new Exception(msg));
                    } else {
                        HealthRequest request = new HealthRequest(presence.health.bleName, presence.health.model,
                                presence.health.health, presence.health.fw, presence.health.hw, presence.health.sw,
                                s.getNonce(), s.getNonceCreatedAt());
                        ApiCallback<HealthResponse> callback = new ApiCallback<HealthResponse>() {
                            @Override
                            public void onFailure(Throwable e) {
                                Timber.e(new Exception(e));
                                // A NotFound reply registers a null health response for the
                                // presence; other failures are only logged.
                                if (e instanceof NotFound) {
                                    s.pm.registerHealthResponse(presence, null);
                                }
                            }

                            @Override
                            public void onSuccess(HealthResponse response) {
                                Timber.w("[%s] HealthResponse: %s", s.getName(), response);
                                s.pm.registerHealthResponse(presence, response);
                            }
                        };
                        healthManager.postHealth(presence.id, request, callback);
                    }
                }
            } else {
                s.applyTransition(READ_INFO_OK);
            }
        };

        // When receipts are read manually, the COMMAND characteristic is added as a sixth read.
        // Single.zip subscribes to all the reads, and the first failure ends the whole zip with
        // one call to onError.
        if (s.manualReadReceipts) {
            s.readInfoSubscription = Single.zip(
                    s.rxBleConnection.readCharacteristic(AssignedNumbers.Characteristic.MODEL.uuid),
                    s.rxBleConnection.readCharacteristic(AssignedNumbers.Characteristic.HW_VER.uuid),
                    s.rxBleConnection.readCharacteristic(AssignedNumbers.Characteristic.FW_VER.uuid),
                    s.rxBleConnection.readCharacteristic(AssignedNumbers.Characteristic.SW_VER.uuid),
                    s.rxBleConnection.readCharacteristic(AssignedNumbers.Characteristic.HEALTH.uuid),
                    s.rxBleConnection.readCharacteristic(AssignedNumbers.Characteristic.COMMAND.uuid),
                    HealthResultSixFactory.INSTANCE
            ).subscribe(onSuccess, onError);
        } else {
            s.readInfoSubscription = Single.zip(
                    s.rxBleConnection.readCharacteristic(AssignedNumbers.Characteristic.MODEL.uuid),
                    s.rxBleConnection.readCharacteristic(AssignedNumbers.Characteristic.HW_VER.uuid),
                    s.rxBleConnection.readCharacteristic(AssignedNumbers.Characteristic.FW_VER.uuid),
                    s.rxBleConnection.readCharacteristic(AssignedNumbers.Characteristic.SW_VER.uuid),
                    s.rxBleConnection.readCharacteristic(AssignedNumbers.Characteristic.HEALTH.uuid),
                    HealthResultFiveFactory.INSTANCE
            ).subscribe(onSuccess, onError);
        }
    };

    /**
     * Disposing on exit stops the zipped reads from applying READ_INFO_OK or an error after the
     * state has changed.
     */
    static final StateListener<Session> onExitReadingInfo = s -> {
        s.unsubscribeReadInfoSubscription();
    };

    /**
     * Enter-writing behaviour of the session state machine.
     */
    static final class OnEnterWritingStateListener implements StateListener<Session> {
        /**
         * Writes the token of the head of pendingCommands to the COMMAND characteristic after the
         * usual guard ladder. Results are appended by addResult, so the head is the oldest queued
         * type. Re-enqueuing a type moves it to the tail: [unlock, unlock-auto] becomes
         * [unlock-auto, unlock] when unlock is queued again.
         */
        @Override
        public void accept(Session s) {
            s.logState();

            s.writingTime = System.currentTimeMillis();

            if (s.rxBleClient == null || !s.rxBleClient.getState().equals(RxBleClient.State.READY)) {
                String msg = String.format(Locale.US, "[%s] Failed to write %s: RxBleClient is null or not READY, rssi=%ddBm", s.getName(), AssignedNumbers.Characteristic.COMMAND, s.getRssi());
                Timber.e(new Exception(msg));
                s.applyTransition(ERROR);
                s.analyticsUtil.logGattError("RxBleClient is null or not READY", State.WRITING.name(), s.presenceId);
                sendOperationError(s,
                        ProxyOperation.OperationErrorType.WRITING,
                        ProxyOperation.OperationErrorCode.ERROR_WRITING_DEVICE_NOT_READY,
                        ProxyOperation.OperationErrorCode.ERROR_WRITING_DEVICE_NOT_READY.code);
                return;
            }

            if (s.signalEnabled == null || !s.signalEnabled.get()) {
                String msg = String.format(Locale.US, "[%s] Failed to write %s: Proxy Signal is not enabled, rssi=%ddBm", s.getName(), AssignedNumbers.Characteristic.COMMAND, s.getRssi());
                Timber.e(new Exception(msg));
                s.close();
                return;
            }

            if (!s.isConnected()) {
                String msg = String.format(Locale.US, "[%s] Failed to write %s: device is not connected, rssi=%ddBm", s.getName(), AssignedNumbers.Characteristic.COMMAND, s.getRssi());
                Timber.e(new Exception(msg));
                sendOperationError(s,
                        ProxyOperation.OperationErrorType.WRITING,
                        ProxyOperation.OperationErrorCode.ERROR_WRITING_NOT_CONNECTED,
                        ProxyOperation.OperationErrorCode.ERROR_WRITING_NOT_CONNECTED.code);
                s.applyTransition(ERROR);
                s.analyticsUtil.logGattError("device is not connected", State.WRITING.name(), s.presenceId);
                return;
            }

            if (s.rxBleConnection == null) {
                Exception ex = new NullPointerException("rxBleConnection null in onEnterWriting");
                Timber.e(ex, "[%s] Failed to write %s: %s, rssi=%ddBm", s.getName(), AssignedNumbers.Characteristic.COMMAND, ex.toString(), s.getRssi());
                sendOperationError(s,
                        ProxyOperation.OperationErrorType.WRITING,
                        ProxyOperation.OperationErrorCode.ERROR_WRITING_NOT_CONNECTED,
                        ProxyOperation.OperationErrorCode.ERROR_WRITING_NOT_CONNECTED.code);
                s.applyTransition(ERROR);
                s.analyticsUtil.logGattError("RxBleConnection has gone away (null)", State.WRITING.name(), s.presenceId);
                return;
            }

            // WRITING can be entered with an empty queue; WRITE_OK moves the session on without
            // touching the radio.
            if (s.pendingCommands.size() == 0) {
                Timber.w("[%s] In WRITING, but nothing to write", s.getName());
                s.applyTransition(WRITE_OK);
                return;
            }

            final SessionResult result = s.pendingCommands.get(0);

            // A health read needs no write. WRITE_OK is applied before the command is finalized
            // with 0, so listeners reached by that transition still find it in pendingCommands.
            if (result.isHealthCommand()) {
                Timber.w("[%s] In WRITING, next command is COMMAND_HEALTH_READ, skipping write", s.getName());
                s.applyTransition(WRITE_OK);
                s.finalizeCommand(result, 0);
                return;
            }

            // An expired token is not written. Config commands are finalized with 403 because they
            // cannot be refreshed. Other commands stay queued, so the state reached through
            // WRITE_EXPIRED can obtain a new token.
            if (result.isExpired()) {
                Timber.w("[%s] In WRITING, but expired %s token", s.getName(), result.getType());
                if (result.isConfigCommand()) {
                    s.finalizeCommand(result, 403);
                }
                sendOperationError(s,
                        ProxyOperation.OperationErrorType.WRITING,
                        ProxyOperation.OperationErrorCode.ERROR_WRITING_EXPIRED_TOKEN,
                        ProxyOperation.OperationErrorCode.ERROR_WRITING_EXPIRED_TOKEN.code);
                s.applyTransition(WRITE_EXPIRED);
                s.analyticsUtil.logGattError("Command expired during writing", State.WRITING.name(), s.presenceId);
                return;
            }

            // The token string is hex-decoded into the bytes to write. If decoding fails, the
            // command is finalized with 400 and WRITE_ERROR is applied, and data stays null, so no
            // write is started.
            byte[] data = null;
            try {
                if (result.getToken().token != null) {
                    data = Hex.decodeHex(result.getToken().token.toCharArray());
                }
            } catch (IllegalArgumentException e) {
                String msg = String.format(Locale.US, "[%s] Invalid token for %s: %s", s.getName(), result.getType(), e.toString());
                Timber.e(new Exception(msg));
                sendOperationError(s,
                        ProxyOperation.OperationErrorType.WRITING,
                        ProxyOperation.OperationErrorCode.ERROR_WRITING_INVALID_TOKEN,
                        ProxyOperation.OperationErrorCode.ERROR_WRITING_INVALID_TOKEN.code);
                s.finalizeCommand(result, 400);
                s.applyTransition(WRITE_ERROR);
                s.analyticsUtil.logGattError("Command invalid", State.WRITING.name(), s.presenceId);
            }

            if (data != null) {
                Timber.d("[%s] Writing %s command=%s, rssi=%ddBm, data=%d", s.getName(), result.getType(), result.getToken().toString(), s.getRssi(), data.length);

                Consumer<byte[]> onSuccess = writeResult -> {
                    s.writtenTime = System.currentTimeMillis();
                    SysLog.d("2", s.presenceId);
                    long sinceConnecting = System.currentTimeMillis() - s.connectingTime;
                    long sinceConnected = System.currentTimeMillis() - s.connectedTime;
                    long sinceWriting = s.writtenTime - s.writingTime;
                    // Failed connect attempts equal all attempts minus successful ones. For
                    // example, 3 attempts with 2 successes logs retries=1.
                    int connectionAttempts = s.getTotalConnectionAttempts() - s.getSuccessfulConnectionAttempts();
                    Timber.d("[%s] Characteristic written (%d ms since WRITING, %d ms since CONNECTED, %d ms since CONNECTING), %s command=%s, rssi=%ddBm, retries=%d", s.getName(), sinceWriting, sinceConnected, sinceConnecting, result.getType(), result.getToken().toString(), s.getRssi(), connectionAttempts);
                    boolean isAutoUnlock = result.getType().equals("unlock-auto");

                    // Each written auto-unlock posts a transmit trace with the current RSSI. The
                    // roaming id comes from the self presence, and the fixed id is set only when
                    // that self presence exists.
                    if (isAutoUnlock) {
                        Presence locator = s.pm.getImmediateSelf();
                        String locatorId = locator != null ? locator.id : null;
                        Trace trace = new Trace(Trace.TraceType.AutoUnlockTrace);
                        trace.setEvent("transmit");
                        trace.setRssi(s.getRssi());
                        if (locator != null) {
                            trace.setFixedId(s.presenceId);
                        }
                        trace.setRoamingId(locatorId);
                        trace.post();
                    }

                    Presence presence = s.pm.getImmediate(s.presenceId);
                    String cardId = presence != null ? presence.id : null;
                    String fixtureId = presence != null && presence.target != null ? presence.target.id : null;

                    // A written auto-unlock token becomes lastSuccessfulAutoCommand with its write
                    // time. onEnterConnecting uses it to skip connecting while the token is not
                    // expiring.
                    if (result.getType().equals("unlock-auto")) {
                        CommandToken token = result.getToken();
                        if (token != null && presence != null) {
                            presence.lastSuccessfulAutoCommand = token;
                            token.writtenAt = System.currentTimeMillis();
                            s.pm.registerPresence(presence, s);
                        }
                        if (token != null && TextUtils.isEmpty(token.roamingId) && BuildUtil.isRecentSamsung()) {
                            String msg = String.format(Locale.US, "[%s] Token doesn't have roaming id associated!", s.getName());
                            Timber.e(new Exception(msg));
                        }
                        // The token's roaming identity replaces the self presence when there is no
                        // self, the self has no id, or the ids differ and the token's expiry is
                        // later. For example, a self expiring tomorrow is replaced by a different
                        // roaming id that expires next week.
                        if (token != null && token.roamingId != null && token.roamingIdExpiresAt != null) {
                            Timber.i("[%s] Token has roamingId=%s, expiresAt=%s, rssi=%ddBm", s.getName(), token.roamingId, token.roamingIdExpiresAt, s.getRssi());
                            Presence self = s.pm.getImmediateSelf();
                            if (self == null ||
                                    self.id == null ||
                                    (!self.id.equals(token.roamingId) &&
                                            token.roamingIdExpiresAt.compareTo(self.expiresAt) > 0)) {
                                Timber.i("[%s] RoamingId detected in token has a longer expiry date (old=%s, new=%s), updating self, rssi=%ddBm", s.getName(),
                                        self != null ? self.expiresAt : "null", token.roamingIdExpiresAt, s.getRssi());
                                self = new Presence(token.roamingId, token.roamingIdExpiresAt);
                                s.pm.updateSelf(self);
                            }
                        }
                        s.pm.sendOperationEventType(presence,
                                ProxyOperation.OperationEvent.AUTO_UNLOCK_TOKEN_WRITTEN,
                                "");
                    } else if (result.getType().equals("configure-network")) {
                        Timber.i("Enqueue configureNetworkHostCommand %s", fixtureId);
                        Timber.i("Enqueue configureNetworkHostCommand result: %s",
                                s.pm.enqueueUserCommand(fixtureId, "configure-network-host"));
                    } else if (result.getType().equals("unlock")) {
                        s.pm.sendOperationEventType(presence,
                                ProxyOperation.OperationEvent.UNLOCK_TOKEN_WRITTEN,
                                "");
                    }

                    // The command definition is looked up before finalizing, because the
                    // notification chosen below depends on whether it is an update or presence
                    // command.
                    Command command = null;
                    if (presence != null) {
                        command = presence.getCommand(result.getType());
                    }
                    s.finalizeCommand(result, 0);
                    // After configure-id the session is closed and the presence cache cleared.
                    // close() has already applied CLOSED, so WRITE_OK is applied to whatever state
                    // CLOSED led to.
                    if (result.getType().equals("configure-id")) {
                        s.close();
                        s.pm.clearPresenceCache(cardId, fixtureId);
                        s.pm.notifyConfigureStatus(0, 2);
                        s.applyTransition(WRITE_OK);
                    } else if (result.getType().equals("configure-network")) {
                        s.pm.notifyConfigureNetworkStatus(fixtureId, 0, 2);
                        s.applyTransition(WRITE_OK);
                    } else if (command != null && command.isUpdateCommand()) {
                        s.pm.notifySoftwareUpdate(0, 2); //Notify update in progress
                        s.applyTransition(WRITE_OK);
                    } else if ((command != null && command.isPresenceCommand()) ||
                            (presence != null && presence.hasGrants())) {
                        s.pm.notifyCommandUpdate(fixtureId, result.getType(), 1, 2);
                        s.applyTransition(WRITE_OK);
                    } else {
                        s.applyTransition(WRITE_OK);
                    }
                    s.analyticsUtil.logBleConnectedToWrite(sinceConnected);
                };

                // A GATT status in the disconnect set gives DISCONNECTED. 133 and a -6 status give
                // ERROR. Every other status, including 129, the 144–154 range and 255, gives
                // WRITE_ERROR. A callback timeout exception gives RETRY and a cannot-start
                // exception gives ERROR.
                Consumer<Throwable> onError = throwable -> {
                    int status = -1;
                    Event event;

                    if (throwable instanceof BleCharacteristicNotFoundException) {
                        status = -4;
                        event = MISSING_CHARACTERISTIC;
                        Timber.e(new Exception(s.generateWriteExceptionMessage(throwable, result, status)));
                    } else if (throwable instanceof BleDisconnectedException) {
                        s.rxBleConnection = null;
                        status = GATT_CONN_TERMINATE_PEER;
                        event = DISCONNECTED;
                        Timber.e(new Exception(s.generateWriteExceptionMessage(throwable, result, status)));
                    } else if (throwable instanceof BleGattCannotStartException) {
                        status = -5;
                        event = ERROR;
                        Timber.e(new Exception(s.generateWriteExceptionMessage(throwable, result, status)));
                    } else if (throwable instanceof BleGattCallbackTimeoutException) {
                        status = -6;
                        event = RETRY;
                        Timber.e(new Exception(s.generateWriteExceptionMessage(throwable, result, status)));
                    } else if (throwable instanceof BleGattException) {
                        status = ((BleGattException) throwable).getStatus();
                        if (s.isSupportedDisconnection(status)) { // Normal disconnect error
                            s.rxBleConnection = null;
                            if (status == 0)
                                status = GATT_CONN_TERMINATE_PEER;
                            event = DISCONNECTED;
                            Timber.e(new Exception(s.generateWriteExceptionMessage(throwable, result, status)));
                        } else {
                            if (status == -6) {
                                s.rxBleConnection = null;
                                event = ERROR;
                                Timber.e(new Exception(s.generateWriteExceptionMessage(throwable, result, status)));
                            } else if (status == 129) {
                                event = WRITE_ERROR;
                                Timber.e(new Exception(s.generateWriteExceptionMessage(throwable, result, status)));
                            } else if (status == 133) {
                                s.rxBleConnection = null;
                                event = ERROR;
                                Timber.e(new Exception(s.generateWriteExceptionMessage(throwable, result, status)));
                            } else if (status == 144) {
                                event = WRITE_ERROR;
                                Timber.e(new Exception(s.generateWriteExceptionMessage(throwable, result, status)));
                            } else if (status == 145) {
                                event = WRITE_ERROR;
                                Timber.e(new Exception(s.generateWriteExceptionMessage(throwable, result, status)));
                            } else if (status == 146) {
                                event = WRITE_ERROR;
                                Timber.e(new Exception(s.generateWriteExceptionMessage(throwable, result, status)));
                            } else if (status == 147) {
                                event = WRITE_ERROR;
                                Timber.e(new Exception(s.generateWriteExceptionMessage(throwable, result, status)));
                            } else if (status == 148) {
                                event = WRITE_ERROR;
                                Timber.e(new Exception(s.generateWriteExceptionMessage(throwable, result, status)));
                            } else if (status == 149) {
                                event = WRITE_ERROR;
                                Timber.e(new Exception(s.generateWriteExceptionMessage(throwable, result, status)));
                            } else if (status == 255) {
                                event = WRITE_ERROR;
                                Timber.e(new Exception(s.generateWriteExceptionMessage(throwable, result, status)));
                            } else if (status == 154) {
                                event = WRITE_ERROR;
                                Timber.e(new Exception(s.generateWriteExceptionMessage(throwable, result, status)));
                            } else {
                                event = WRITE_ERROR;
                                Timber.e(new Exception(s.generateWriteExceptionMessage(throwable, result, status)));
                            }
                        }
                    } else {
                        event = ERROR;
                        Timber.e(new Exception(s.generateWriteExceptionMessage(throwable, result, status)));
                    }

                    if (status == 0) {
                        // If disconnection
                        Timber.w("[%s] Expected disconnection while writing %s: %s, rssi=%ddBm, status=%d", s.getName(), result.getType(), throwable.toString(), s.getRssi(), status);
                    }
                    sendOperationError(s,
                            ProxyOperation.OperationErrorType.WRITING,
                            ProxyOperation.OperationErrorCode.fromCode(status),
                            status);
                    final Presence presence = s.pm.getImmediate(s.presenceId);
                    final String fixtureId = presence != null && presence.target != null ? presence.target.id : null;

                    boolean requeued = false;
                    // For a status from 144 through 154, the cached presence is evicted and the
                    // matching failure is reported for the command type; nothing is requeued.
                    if (status >= 144 && status <= 154) {
                        // Token rejected by the device
                        String msg = String.format(Locale.US, "[%s] Rejected token, rssi=%ddBm, status=%d", s.getName(), s.getRssi(), status);
                        Timber.e(new Exception(msg));
                        evictPresence(status, s.pm, presence, result);
                        if (result.isPresenceCommand()) {
                            s.pm.notifyCommandUpdate(fixtureId, result.getType(), 1, 3); //Notify failure in previous write attempt
                        } else if (result.isUpdateCommand()) {
                            s.pm.notifySoftwareUpdate(1, 12); //Notify failure of user action to update software
                        } else if (result.isConfigureId()) {
                            s.pm.notifyConfigureStatus(1, 11); //Notify failure in previous write attempt
                        } else if (result.isConfigureNetwork()) {
                            s.pm.notifyConfigureNetworkStatus(fixtureId, 1, 11); //Notify failure in previous write attempt
                        }
                    } else {
                        // For any other failure, the write is re-queued when possible. A
                        // grant-based unlock is signed again from the grant's capability, and a
                        // cached command is re-queued only if its token is still current, after
                        // the token is put back in the command cache.
                        CommandToken token = result.getToken();
                        Grant grant = null;
                        Capability capability = null;
                        Command command = null;
                        if (presence != null && presence.hasGrants()) {
                            if (result.getType().equals("unlock")) {
                                grant = presence.getUnlockManualGrant();
                                capability = grant != null ? grant.getUnlockManualCapability() : null;
                            } else if (result.getType().equals("unlock-auto")) {
                                grant = presence.getUnlockAutoGrant();
                                capability = grant != null ? grant.getUnlockAutoCapability() : null;
                            }
                            if (grant != null && capability != null) {
                                Timber.w("[%s] Token not written, re-enqueing %s grant capability,rssi=%ddBm", s.getName(), result.getType(), s.getRssi());
                                // The failed result is still in pendingCommands at this point, so
                                // the enqueue methods find it through getPending. They replace it
                                // only when it is expiring, finalizing it with -2. The
                                // finalizeCommand call below then returns early if it is no longer
                                // pending.
                                requeued = s.enqueueGrantCapability(grant, capability);
                            }
                        } else {
                            if (presence != null) {
                                command = presence.getCommand(result.getType());
                            }
                            if (command != null && token != null && token.isCurrent()) {
                                Timber.w("[%s] Token not written still current, putting back in cache, rssi=%ddBm", s.getName(), s.getRssi());
                                command.putCurrentToken(token);
                                s.pm.registerPresence(presence, s);
                                requeued = s.enqueueCommand(command);
                            }
                        }

                        String cardId = null;
                        if (presence != null && presence.target != null) {
                            cardId = presence.target.id;
                        }
                        // Observers hear of the failure only when nothing was re-queued; a
                        // successful requeue gives them a later outcome instead.
                        if (!requeued) {
                            if (result.isPresenceCommand()) {
                                s.pm.notifyCommandUpdate(cardId, result.getType(), 1, 3); //Notify failure in previous write attempt
                            } else if (result.isUpdateCommand()) {
                                s.pm.notifySoftwareUpdate(1, 12); //Notify failure in previous write attempt
                            } else if (result.isConfigureId()) {
                                s.pm.notifyConfigureStatus(1, 11); //Notify failure in previous write attempt
                            } else if (result.isConfigureNetwork()) {
                                s.pm.notifyConfigureNetworkStatus(fixtureId, 1, 11); //Notify failure in previous write attempt
                            }
                        }
                    }

                    // The failed result keeps the GATT status, or the mapped negative code, as its
                    // final status before the event moves the state machine on.
                    s.finalizeCommand(result, status);

                    s.applyTransition(event);
                    AnalyticsUtil analytics = s.analyticsUtil;
                    String errorMessage = "Failed to write token status=" + Integer.toString(status);
                    String operation = State.WRITING.name();
                    String presenceId = s.presenceId == null ? "" : s.presenceId;
                    analytics.logGattError(errorMessage, operation, presenceId);
                };

                // data is assigned twice above, so it is not effectively final and cannot be
                // captured by the lambda; payload is a final copy.
                byte[] payload = data;
                s.writeCommandSubscription = s.rxBleConnection
                        .discoverServices(DISCOVERY_TIMEOUT, TimeUnit.MILLISECONDS)
                        .flatMap(rxBleDeviceServices -> s.rxBleConnection.writeCharacteristic(AssignedNumbers.Characteristic.COMMAND.uuid, payload))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(onSuccess, onError);
            }
        }
    }

    /**
     * Compare two sessions for equality. This removes the requirement to convert from Device to Session for equality validations but requires no further changes,
     * e.g. sets / lists will work as-is.
     *
     * @param o the is object to compare agains
     * @return whether the two objects were equal.
     */
    @Override
    public boolean equals(Object o) {
        // Sessions compare equal by Bluetooth MAC address alone. hashCode uses the same field, so
        // hash sets and maps treat a rebuilt session for the same device as the same entry.
        return o instanceof Session && address.equals(((Session) o).address);

    }

    /**
     * Sorts a list from fresher to older sessions
     */
    public static class FreshnessComparator implements Comparator<Session> {
        /**
         * Orders sessions by lastAdvertisement, newest first, and puts sessions that never
         * advertised (0) last. For example, stamps [0, 5000, 9000] sort as [9000, 5000, 0].
         */
        @Override
        public int compare(Session s1, Session s2) {
            int value = 0;
            if (s1.lastAdvertisement == 0 && s2.lastAdvertisement == 0) {
                value = 0;
            } else if (s1.lastAdvertisement == 0) {
                value = 1;
            } else if (s2.lastAdvertisement == 0) {
                value = -1;
            } else if (s2.lastAdvertisement > s1.lastAdvertisement) {
                value = 1;
            } else if (s2.lastAdvertisement < s1.lastAdvertisement) {
                value = -1;
            }
            return value;
        }
    }

    /**
     * The pm available to the class.
     */
    PresenceManager pm;

    /**
     * A convenience reference to the managers analytics util.
     */
    AnalyticsUtil analyticsUtil;

    /**
     * The existing rx client for interaction with bluetooth hardware.
     */
    RxBleClient rxBleClient;

    /**
     * A reference to the current device.
     */
    RxBleDevice device;

    /**
     * Reference to the RxBleConnection (null when passive disconnect)
     */
    RxBleConnection rxBleConnection;
    /**
     * Reference to the proxy signal.
     */
    Setting<Boolean> signalEnabled;
    private Handler handler; // For posting onto the main thread

    // Identifiers
    String address;
    /**
     * Key used for every presence-manager lookup and analytics call; it may be null, which
     * analytics calls replace with an empty string.
     */
    public String presenceId;
    /**
     * Taken from each scan record's device name and copied into PresenceHealth after a device-info
     * read.
     */
    private String bleName; // Name advertised over bluetooth
    private String name;

    // Nonce read from the device
    private String nonce;
    /**
     * Set with nonce in READING_NONCE and sent with it in presence and health requests;
     * onEnterIdle clears both.
     */
    private Date nonceCreatedAt;

    // Backoff
    private ExponentialBackOff backoffRequest = new ExponentialBackOff.Builder()
            .setInitialIntervalMillis(NETWORK_RETRY)
            .setMaxIntervalMillis(NETWORK_RETRY_MAX)
            .setMaxElapsedTimeMillis(NETWORK_TIMEOUT)
            .build();

    // Dispatches
    private Runnable dispatchTimeout = new Runnable() {
        // A TIMEOUT queued for one state can run after the session has moved on. The accepts check
        // turns that late run into a no-op.
        @Override
        public void run() {
            synchronized (state) {
                if (state.accepts(TIMEOUT))
                    applyTransition(TIMEOUT);
            }

        }
    };

    /**
     * Does nothing when Bluetooth or the signal setting is unavailable, and no new retry is
     * scheduled, so the session stays where it is until another event arrives. Otherwise the
     * action depends on how long ago the last advertisement arrived.
     */
    private Runnable dispatchRetry = new Runnable() {
        @Override
        public void run() {
            synchronized (state) {
                if (rxBleClient == null || !rxBleClient.getState().equals(RxBleClient.State.READY)) {
                    Timber.w("[%s] RxBleClient is null or not READY, not applying RETRY, rssi=%ddBm", getName(), getRssi());
                    return;
                }

                if (signalEnabled == null || !signalEnabled.get()) {
                    Timber.w("[%s] Proxy Signal is not enabled, not applying RETRY, rssi=%ddBm", getName(), getRssi());
                    return;
                }

                // When retrying, clear last Rssi if last advertisement was received some time back.
                long elapsed = timeSinceLastAdvertisement();
                // Over 60 s since an advertisement, or none at all (Long.MAX_VALUE), the smoothed
                // RSSI is dropped so getRssi falls back to -127, and RETRY_ERROR ends the retry
                // loop.
                if (elapsed > SESSION_TIMEOUT) {
                    Timber.d("[%s] Clearing last rssi (was %d)\n", getName(), getRssi());
                    lastAdvertisementRssi = INIT_RSSI;
                    rssi = null; // We want to be able to show Signal as disconnected
                    if (state.accepts(RETRY_ERROR)) {
                        applyTransition(RETRY_ERROR);
                    }
                } else if (elapsed > 6000) {
                    lastAdvertisementRssi = INIT_RSSI;
                    if (rssi != null) {
                        rssi.update(lastAdvertisementRssi);
                        Session.this.notify(EnumSet.of(ObservableChange.RSSI)); // Notify that RSSI has updated
                    }
                    if (state.accepts(RETRY)) {
                        applyTransition(RETRY);
                    }
                } else {
                    if (state.accepts(RETRY)) {
                        applyTransition(RETRY);
                    }
                }
            }
        }
    };

    /**
     * Applies PENDING_CONNECT when the device link is down and PENDING_WRITE when it is up. Each
     * is applied only if the current state accepts it, so posting this more than once is harmless.
     */
    private Runnable dispatchPending = new Runnable() {
        @Override
        public void run() {
            synchronized (state) {
                if (!isConnected()) {
                    if (state.accepts(PENDING_CONNECT))
                        applyTransition(PENDING_CONNECT);
                } else {
                    if (state.accepts(PENDING_WRITE))
                        applyTransition(PENDING_WRITE);
                }
            }

        }
    };

    // Timer times to track
    private long connectingTime = 0;
    /**
     * Wall-clock stamps in milliseconds for each phase. They feed elapsed-time logs and analytics,
     * and 0 means the phase has not been reached since the last reset.
     */
    private long connectingWaitTime = 0;
    private long connectedTime = 0;
    private long readingNonceTime = 0;
    private long readNonceTime = 0;
    private long requestingTime = 0;
    private long requestedTime = 0;
    private long writingTime = 0;
    private long writtenTime = 0;
    private long readingInfoTime = 0;
    private long readInfoTime = 0;
    /**
     * Tracking for time since connection attempts
     */
    private long lastConnectedAt = 0;
    /**
     * Counted in connect(): total grows on each attempt that reaches establishConnection,
     * successful on each delivered connection. Their difference is logged as retries after a
     * write.
     */
    private int successfulConnectionAttempts = 0;
    private int totalConnectionAttempts = 0;


    // Resolved tracks whether the peer has ever resolved successfully.
    private boolean resolved;

    // CloseOnReady indicates whether the session should be requested to close when READY is reached.
    private boolean closeOnReady;

    // Results
    List<SessionResult> pendingCommands = new ArrayList<>();
    /**
     * Holds finalized results. addResult removes the first result of the same type before
     * appending, so in the code shown each list keeps at most one result per type and the newest
     * at the end.
     */
    private List<SessionResult> previousCommands = new ArrayList<>();

    // Advertisement tracks the time of the last advertisement received
    long lastAdvertisement = 0;
    // Advertisement report tracks the time since the most recent advertisement report (i.e. with RSSI)
    private long lastAdvertisementReport = 0;
    // Last Advertisement Rssi tracks the last advertisement´s Rssi value without EMA extra filtering
    private int lastAdvertisementRssi = INIT_RSSI;

    // Smoothed RSSI, null until the first advertisement is received
    private ExponentialMovingAverage rssi = null;

    // Connectivity manager to check network status
    private ConnectivityManager cm;

    // ExpirationManager to manage expirations of cards
    private ExpirableManager em;

    // Subscriptions
    private Disposable connectSubscription;
    /**
     * Each Disposable is kept so the matching unsubscribe method can cancel an operation still
     * running when its state is left or the session closes. Disposing connectSubscription is what
     * releases the RxAndroidBle connection.
     */
    private Disposable readInfoSubscription;
    private Disposable readNonceSubscription;
    private Disposable writeCommandSubscription;
    private Disposable notificationSubscription;
    private Disposable notificationStreamSubscription;
    /**
     * Cached after the first lookup. A model missing from the map leaves it null, so the lookup is
     * repeated on each call and no offset is applied.
     */
    private Integer adjustmentCoefficient = null; // Looked up lazily from MIN_CONNECT_RSSI_MAP
    /**
     * Set in SUBSCRIBING when the COMMAND characteristic can only be read. READING_INFO then reads
     * that characteristic as a receipt.
     */
    boolean manualReadReceipts;

    // Retrieve adjustment coefficient from map for the current device model
    private Integer getAdjustmentCoefficient() {
        // The model comes from the SDK component on first use.
        if (adjustmentCoefficient == null) {
            BuildUtil.AndroidModel model = ProxySDK.getComponent().model();
            adjustmentCoefficient = MIN_CONNECT_RSSI_MAP.get(model);
        }
        return adjustmentCoefficient;
    }

    /*
     * Signal modes for Connecting Wait. When RSSI is high, we want to retry quickly.
     */
    private long getConnectingWaitRetryDelayByRssi() {
        // Walks the bands from weakest to strongest after the model shift. For example, with
        // PIXEL_3's -8 the thresholds are -88, -82, -76, -70 and -64, so a reading of -72 dBm
        // waits 1500 ms. Before any advertisement, getRssi returns -127 and the wait is 10000 ms.
        int rssi = getRssi();
        if (rssi < getRssiAdjusted(RSSI_L0)) {
            return CONNECTING_WAIT_RETRY_L0;
        } else if (rssi < getRssiAdjusted(RSSI_L1)) {
            return CONNECTING_WAIT_RETRY_L1;
        } else if (rssi < getRssiAdjusted(RSSI_L2)) {
            return CONNECTING_WAIT_RETRY_L2;
        } else if (rssi < getRssiAdjusted(RSSI_L3)) {
            return CONNECTING_WAIT_RETRY_L3;
        } else if (rssi < getRssiAdjusted(RSSI_L4)) {
            return CONNECTING_WAIT_RETRY_L4;
        } else {
            return CONNECTING_WAIT_RETRY_L5;
        }
    }

    /**
     * Adds the model offset to a threshold. For example, -80 becomes -84 for SAMSUNG_S8 and stays
     * -80 for a model not in the map.
     */
    private int getRssiAdjusted(int value) {
        Integer adjustmentCoefficient = getAdjustmentCoefficient();
        if (adjustmentCoefficient != null) {
            return value + adjustmentCoefficient;
        } else {
            return value;
        }
    }

    /**
     * Check if phone is allowed to connect by checking RSSI against the minimum connect RSSI,
     * adjusted for the device model.
     */
    private boolean isConnectable() {
        // Compares the smoothed RSSI with the shifted connect floor while holding the state lock.
        // On an UNKNOWN model the floor is -76, so -78 dBm is refused and connect() applies
        // SIGNAL_WEAK.
        synchronized (state) {
            int minConnectableRssi = getRssiAdjusted(MIN_CONNECT_RSSI);
            return getRssi() >= minConnectableRssi;
        }
    }

    /**
     * The state machine for this session
     */
    StateMachine<State, Event, Session> state = new SessionStateMachineBuilder().build();

    /**
     * Constructor
     *
     * @param device The real RX Ble device
     * @param pm     The presence manager (for transistions)
     * @param cm     The connectivity (network availability) manager
     *               <p>
     *               Applies INITIALIZED when a device is given.
     */
    Session(RxBleDevice device, PresenceManager pm, ConnectivityManager cm, AnalyticsUtil analyticsUtil,
            RxBleClient rxBleClient, ExpirableManager em, String presenceId, Setting<Boolean> signalEnabled) {
        // The handler is bound to the main looper when one exists, otherwise to the constructing
        // thread's looper. Every dispatch runnable and posted transition runs there.
        handler = Looper.getMainLooper() != null ? new Handler(Looper.getMainLooper()) : new Handler();
        // A session built without a device has a null address. equals and hashCode both read the
        // address.
        this.address = device == null ? null : device.getMacAddress();
        this.analyticsUtil = analyticsUtil;
        this.device = device;
        this.cm = cm;
        this.em = em;
        this.pm = pm;
        this.resolved = false;
        this.rxBleClient = rxBleClient;
        if (pm != null) {
            pm.registerSession(this);
        }
        this.presenceId = presenceId;
        this.signalEnabled = signalEnabled;

        // INITIALIZED is applied only for a real device, so a session built without one stays in
        // the machine's initial state.
        if (device != null) {
            if (state.accepts(INITIALIZED)) applyTransition(INITIALIZED);
        }
    }

    // Adds a result, replacing the first existing result of the same type
    private void addResult(List<SessionResult> results, SessionResult commandReceipt) {
        // Replaces a same-type entry by removing the first match and appending the new one. For
        // example, [unlock(old), read-health] plus unlock(new) becomes [read-health, unlock(new)].
        // Null entries and null types never match.
        synchronized (state) {
            ListIterator<SessionResult> resultsIterator = results.listIterator();

            // Query new and existing into same rollback buffer
            List<SessionResult> rollbackResults = new ArrayList<>();
            while (resultsIterator.hasNext()) {
                SessionResult result = resultsIterator.next();
                String type = result != null ? result.getType() : null;
                if (type != null && type.equals(commandReceipt.getType())) {
                    rollbackResults.add(result);
                    break;
                }
            }

            // Remove from results
            if (rollbackResults.size() > 0) {
                results.removeAll(rollbackResults);
            }

            // Update in results (both new and overwrite previous commands)
            results.add(commandReceipt);
        }
    }

    // Connect to the actual bluetooth device. Only call this from inside the state machine's
    // event machinery
    private void connect() {

        // Same guards as the GATT states, except that an unavailable client applies
        // BLUETOOTH_UNAVAILABLE. Because disconnect() nulls device, it is looked up again by
        // address before each attempt.
        if (rxBleClient == null || !rxBleClient.getState().equals(RxBleClient.State.READY)) {
            String msg = String.format(Locale.US, "[%s] Failed to connect: RxBleClient is null or not READY, rssi=%ddBm", getName(), getRssi());
            applyTransition(BLUETOOTH_UNAVAILABLE);
            Timber.e(new Exception(msg));
            analyticsUtil.logGattError("RxBleClient is null or not READY", State.CONNECTING.name(), presenceId);
            return;
        }

        if (signalEnabled == null || !signalEnabled.get()) {
            String msg = String.format(Locale.US, "[%s] Failed to connect: Proxy Signal is not enabled, rssi=%ddBm", getName(), getRssi());
            Timber.e(new Exception(msg));
            close();
            return;
        }

        // Look the device up again if it was released
        if (device == null) {
            device = rxBleClient.getBleDevice(address);
        }

        // A live connect subscription means an attempt is already running or connected, so a
        // second establishConnection is not started.
        if (connectSubscription != null && !connectSubscription.isDisposed()) {
            Timber.w("[%s] Already connected or trying to connect, rssi=%ddBm", getName(), getRssi());
            return;
        }

        if (!isConnectable()) {
            applyTransition(SIGNAL_WEAK);
            return;
        }

        Timber.d("[%s] Establishing connection, rssi=%ddBm", getName(), getRssi());
        Timeout timeout;
        // Android N and newer get the shorter 2500 ms connect timeout; older releases get 4000 ms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            timeout = new Timeout(OPERATION_TIMEOUT_N_HIGHER, TimeUnit.MILLISECONDS);
        } else {
            timeout = new Timeout(OPERATION_TIMEOUT, TimeUnit.MILLISECONDS);
        }
        totalConnectionAttempts += 1; // Used to track connection success (e.g. avg number of attempts to connect)
        connectSubscription = device.establishConnection(false, timeout)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(connection -> {
                    // The connection is stored and timed under the state lock before CONNECTED is
                    // applied, so the listeners that follow find rxBleConnection set.
                    synchronized (state) {
                        rxBleConnection = connection; // Connection subscription
                        connectedTime = System.currentTimeMillis();
                        long elapsed = connectedTime - connectingTime;
                        SysLog.d("2.2.1", presenceId);
                        Timber.d("[%s] Connected, %d ms since CONNECTING, rssi=%ddBm", getName(), elapsed, getRssi());
                        lastConnectedAt = System.currentTimeMillis();
                        successfulConnectionAttempts += 1;
                        applyTransition(CONNECTED); // Store connection
                    }
                }, e -> {
                    // The connect error is acted on only in CONNECTING or READY; in other states
                    // the GATT operation's own error handler reacts. Tokens of queued commands
                    // that are still current go back into the command cache, and a queued
                    // read-health is cancelled.
                    synchronized (state) {
                        unsubscribeConnectSubscription();
                        Timber.w("[%s] Disconnected in %s, should be handled in relevant state failure=%s, rssi=%ddBm", getName(), state.getState().name(), e.toString(), getRssi());

                        // Only handle on the connect subscription when connecting or ready
                        if (state.getState().equals(State.CONNECTING) || state.getState().equals(State.READY)) {
                            Presence presence = pm.getImmediate(presenceId);
                            if (pendingCommands.size() > 0 && presence != null) {
                                for (SessionResult commandResult : pendingCommands) {
                                    Command command = presence.getCommand(commandResult.getType());
                                    CommandToken token = commandResult.getToken();
                                    if (command != null && token != null && token.isCurrent()) {
                                        Timber.w("[%s] Token for pending %s not written (due to disconnection) still current, putting back in cache, rssi=%ddBm", getName(), command.id, getRssi());
                                        command.putCurrentToken(token);
                                        pm.registerPresence(presence, this);
                                    }
                                }
                                removePendingCommands("read-health");
                            }
                            // The event is posted with no delay so it runs after this callback
                            // returns. The timeout is tested before BleGattException because it is
                            // a subclass, and any other throwable applies no event.
                            handler.postDelayed(() -> {
                                synchronized (state) {
                                    if (e instanceof BleGattCallbackTimeoutException) {
                                        applyTransition(TIMEOUT);
                                    } else if (e instanceof BleGattException) {
                                        applyTransition(ERROR);
                                    } else if (e instanceof BleDisconnectedException) {
                                        applyTransition(DISCONNECTED);
                                    }
                                }
                            }, 0);
                        }
                    }
                });
    }

    // Unsubscribe and clear the rxBleConnectionSubscription
    private void disconnect() {
        // DISCONNECTED is applied only when a live connection subscription was disposed. device is
        // cleared either way, so isConnected reports false and connect() fetches a fresh device.
        if (connectSubscription != null && !connectSubscription.isDisposed()) {
            connectSubscription.dispose();
            applyTransition(Event.DISCONNECTED);
        }
        device = null;
    }

    private void enqueuePending(SessionResult commandResult) {
        addResult(pendingCommands, commandResult);
    }

    /**
     * Moves a result from the pending list to the history. finalizeCommand calls this after
     * stamping the status and time.
     */
    private void enqueueResult(SessionResult commandResult) {
        pendingCommands.remove(commandResult);
        addResult(previousCommands, commandResult);
    }

    // Evict the cache and close the freshest session associated
    // with it. Indicated after reported authorization failure
    private static void evictPresence(int status, PresenceManager pm, Presence presence, SessionResult result) {
        // Only grant-holding presences are evicted. The caches for the presence and its target are
        // cleared, and the freshest session for that target is closed, which may be this session
        // or another one.
        if (presence == null) {
            Timber.w("evictPresence presence=null, cannot evict a null presence");
            return;
        }
        if (presence.hasGrants()) {
            Timber.w("evictPresence presence=%s with status=%d is being evicted", presence.id, status);
            pm.clearPresenceCache(presence.id, presence.target.id); // Clear the caches
            Session session = pm.getFreshestSession(presence.target.id); // Get freshest session to the associated device
            if (session != null) {
                Timber.w("Closing freshest session for presence=%s", presence.id);
                session.close();
            }
        } else {
            Timber.w("evictPresence hasGrants=false");
        }
    }

    // Finalize all commands, notify expiry, and clean up
    // pending commands list
    private void finalizeAll(int status) {
        // The pending list is copied and cleared before finalizing. The removal inside
        // finalizeCommand then finds nothing, and observers never see a half-emptied queue.
        synchronized (state) {
            List<SessionResult> iterate = new ArrayList<>(pendingCommands);
            pendingCommands.clear();
            for (SessionResult commandResult : iterate) {
                finalizeCommand(commandResult, status);
            }
        }
    }

    // Wrapper to (safely) find the most recent result of a type
    private SessionResult findResult(List<SessionResult> results, String type) {
        // Searches from the end, so the newest result of a type is returned. Null entries are
        // skipped, and no match returns null.
        synchronized (state) {
            ListIterator<SessionResult> it = results.listIterator(results.size());
            while (it.hasPrevious()) {
                SessionResult result = it.previous();
                String currentType = result != null ? result.getType() : null;
                if (currentType != null && currentType.equals(type)) {
                    return result;
                }
            }
            return null;
        }
    }

    /**
     * Method for keeping fail message generation DRY
     */
    private String generateReadExceptionMessage(Throwable throwable) {
        // Used for the nonce read only, so the characteristic named in the message is always
        // NONCE.
        return String.format(Locale.US, "[%s] Failed to read %s: %s, rssi=%ddBm", getName(), AssignedNumbers.Characteristic.NONCE, throwable.toString(), getRssi());
    }

    /**
     * Method for keeping fail message generation DRY
     */
    private String generateWriteExceptionMessage(Throwable throwable, SessionResult result, int status) {
        return String.format(Locale.US, "[%s] Failed to write %s: %s, type=%s, status=%d, rssi=%ddBm", getName(), AssignedNumbers.Characteristic.COMMAND, throwable.toString(), result.getType(), status, getRssi());
    }

    /**
     * Method for keeping fail message generation DRY
     */
    private String generateSubscribeExceptionMessage(Throwable throwable) {
        return String.format(Locale.US, "[%s] Failed to subscribe %s: %s, rssi=%ddBm", getName(), AssignedNumbers.Characteristic.COMMAND, throwable.toString(), getRssi());
    }

    /**
     * Method for keeping fail message generation DRY
     */
    private String generateReadInfoExceptionMessage(Throwable throwable) {
        return String.format(Locale.US, "[%s] Failed to read device info: %s, rssi=%ddBm", getName(), throwable.toString(), getRssi());
    }

    /**
     * Status 0 and the four terminate codes count as an ordinary link loss, not as a failed
     * operation.
     */
    private boolean isSupportedDisconnection(int status) {
        return status == 0
                || status == GATT_CONN_TERMINATE_PEER   // 0x13
                || status == GATT_CONN_TERMINATE_POWER_OFF // 0x15
                || status == GATT_CONN_TERMINATE_RESOURCES // 0x14
                || status == GATT_CONN_TERMINATE_LOCAL; // 0x16

    }

    /**
     * Returns Long.MAX_VALUE before the first reported advertisement, so any "older than"
     * comparison holds.
     */
    private long timeSinceLastAdvertisementReport() {
        if (lastAdvertisementReport > 0) {
            return System.currentTimeMillis() - lastAdvertisementReport;
        }
        return Long.MAX_VALUE;
    }

    private void logTransition(Event event) {
        // Skip advertisements while idle to avoid duplicate log messages
        if (event == ADVERTISEMENT && getState().equals(IDLE.toString())) return;
        Timber.d("[%s] Apply %s to %s", getName(), event, getState());
    }

    /**
     * Every event goes through the log, the state machine and then the cached presence's Bluetooth
     * state. Listeners run inside state.apply, before updatePresenceState sees the event.
     */
    void applyTransition(Event event) {
        logTransition(event);
        state.apply(event, this);
        updatePresenceState(event);
    }

    private void logState(String message) {
        // Each entered state notifies observers with STATE. The message argument is not part of
        // the log line.
        Timber.d("[%s] Entered state %s", getName(), getState());
        notify(EnumSet.of(ObservableChange.STATE));
    }

    void logState() {
        logState("");
    }

    // Removes all existing subscriptions (except for EMA). Idempotent
    private void unsubscribeAllSubscriptions() {
        // Cancels every GATT operation before the connection itself, which is disposed last.
        // Calling it again disposes nothing further.
        Timber.d("[%s] Cancel all subscriptions (connect, read, write, notification), rssi=%ddBm", getName(), getRssi());
        unsubscribeNotificationStreamSubscription();
        unsubscribeNotificationSubscription();
        unsubscribeReadInfoSubscription();
        unsubscribeWriteCommandSubscription();
        unsubscribeReadNonceSubscription();
        unsubscribeConnectSubscription();
    }

    // Unsubscribe the connectSubscription in a thread safe manner
    private void unsubscribeConnectSubscription() {
        synchronized (state) {
            if (connectSubscription != null && !connectSubscription.isDisposed()) {
                connectSubscription.dispose();
            }
        }
    }

    /**
     * Relies on the device's own connection state rather than rxBleConnection, so it reports false
     * once disconnect() has cleared device.
     */
    boolean isConnected() {
        synchronized (state) {
            return !(device == null || device.getConnectionState() != RxBleConnection.RxBleConnectionState.CONNECTED);
        }
    }

    // A set of methods to unsubscribe all stored subscriptions thread-safely.

    void unsubscribeReadNonceSubscription() {
        synchronized (state) {
            if (readNonceSubscription != null && !readNonceSubscription.isDisposed()) {
                readNonceSubscription.dispose();
                Timber.w("[%s] Read Nonce subscription disposed", getName());
            }
        }
    }

    void unsubscribeReadInfoSubscription() {
        synchronized (state) {
            if (readInfoSubscription != null && !readInfoSubscription.isDisposed()) {
                readInfoSubscription.dispose();
                Timber.w("[%s] Read info subscription disposed", getName());
            }
        }
    }

    void unsubscribeWriteCommandSubscription() {
        synchronized (state) {
            if (writeCommandSubscription != null && !writeCommandSubscription.isDisposed()) {
                writeCommandSubscription.dispose();
                Timber.w("[%s] Write subscription disposed", getName());
            }
        }
    }

    private void unsubscribeNotificationSubscription() {
        synchronized (state) {
            if (notificationSubscription != null && !notificationSubscription.isDisposed()) {
                notificationSubscription.dispose();
            }
        }
    }

    private void unsubscribeNotificationStreamSubscription() {
        synchronized (state) {
            if (notificationStreamSubscription != null && !notificationStreamSubscription.isDisposed()) {
                notificationStreamSubscription.dispose();
            }

        }
    }

    /**
     * Records the event name on the cached presence and maps it to a Bluetooth state. CONNECT,
     * CONNECTED, PENDING_WRITE, WRITE_ERROR and WRITE_OK have their own states, and every other
     * event, such as READ_OK, records DISCONNECTED.
     */
    private void updatePresenceState(Event event) {
        Presence presence = pm.getImmediate(presenceId);

        if(presence!=null) {

            presence.currentEvent = event.name();
            Presence.BluetoothState bluetoothState = Presence.BluetoothState.DISCONNECTED;

            if (event == CONNECT) {
                bluetoothState = Presence.BluetoothState.CONNECTING;
            }else if (event == CONNECTED) {
                bluetoothState = Presence.BluetoothState.CONNECTED;
            }else if (event == PENDING_WRITE) {
                bluetoothState = Presence.BluetoothState.WRITING;
            }else if (event == WRITE_ERROR) {
                bluetoothState = Presence.BluetoothState.WRITE_ERROR;
            }else if (event == WRITE_OK) {
                bluetoothState = Presence.BluetoothState.WRITE_SUCCESS;
            }

            presence.bluetoothState = bluetoothState.name();
        }
    }

    // Public methods

    public String getName() {
        // Builds the log prefix "address | presence name | presenceId | hardware or BLE name |
        // identity hash". The identity hash tells apart two session objects for the same address.
        // pm must be non-null.
        String a = this.address;
        String p = pm.getPresenceName(presenceId);
        Presence presence = pm.getImmediate(presenceId);
        String b = "(none)";
        if (presence != null) {
            if (presence.status != null && presence.status.hardwareName != null) {
                b = presence.status.hardwareName;
            } else if (presence.health != null && presence.health.bleName != null) {
                b = presence.health.bleName;
            }
        }
        String h = String.valueOf(System.identityHashCode(this));
        return String.format(Locale.US, "%s | %s | %s | %s | %s", a, p, presenceId, b, h);
    }


    public String getNonce() {
        return nonce;
    }

    public Date getNonceCreatedAt() {
        return nonceCreatedAt;
    }

    public String getState() {
        return state.getState().toString();
    }

    /**
     * java.util.Observable only delivers after setChanged, so both calls are made under the state
     * lock for every change set.
     */
    public void notify(EnumSet<ObservableChange> changes) {
        synchronized (state) {
            setChanged();
            notifyObservers(changes);
        }
    }

    public SessionResult getResult(String type) {
        return findResult(previousCommands, type);
    }

    public SessionResult getPending(String type) {
        return findResult(pendingCommands, type);
    }

    public SessionResult getLastResult() {
        synchronized (state) {
            SessionResult result = null;
            if (previousCommands.size() > 0) {
                // Returns the last (newest) entry of previousCommands, or null when there is none.
                result = previousCommands.get(previousCommands.size() - 1);
            }
            return result;
        }
    }

    // Returns last unlock command result
    public SessionResult getLastUserResult() {
        // A queued unlock is preferred over a finished one, so callers see the request in flight
        // before the last outcome. getLastAutoResult does the same for auto-unlock.
        SessionResult lastUserResult = getPending("unlock");
        if (lastUserResult == null) {
            lastUserResult = getResult("unlock");
        }
        return lastUserResult;
    }

    // Returns last auto unlock command result
    public SessionResult getLastAutoResult() {
        SessionResult lastAutoResult = getPending("unlock-auto");
        if (lastAutoResult == null) {
            lastAutoResult = getResult("unlock-auto");
        }
        return lastAutoResult;
    }

    /**
     * Returns the moving average truncated to an int. It returns lastAdvertisementRssi (-127 until
     * a scan arrives) when no average exists, such as before the first advertisement or after
     * dispatchRetry dropped it.
     */
    public int getRssi() {
        if (rssi != null) {
            return (int) rssi.value;
        } else {
            return lastAdvertisementRssi;
        }
    }

    @Override
    public int hashCode() {
        return address.hashCode();
    }

    public void clearResults() {
        // Empties only the history; queued commands are untouched.
        previousCommands.clear();
    }

    public void onPresenceResolved(Presence presence, Presence current) {
        // Each expired queued result takes the fresh current token from the matching command in
        // the server's presence. Results whose command has no current token keep their expired
        // one.
        requestedTime = System.currentTimeMillis();

        // Synchronize presence with pending commands
        for (SessionResult receipt : pendingCommands) {
            if (receipt.isExpired()) {
                Command command = null;
                if (presence != null) {
                    command = presence.getCommand(receipt.getType());
                }
                if (command != null && command.hasCurrentToken()) {
                    receipt.setToken(command.useCurrentToken(true));
                }
            }
        }

        // The last written auto-unlock is copied from the cached presence into the new one, so the
        // skip-connect check in CONNECTING keeps working after the cache is replaced.
        if (current != null && current.lastSuccessfulAutoCommand != null) {
            presence.lastSuccessfulAutoCommand = current.lastSuccessfulAutoCommand;
        }

        pm.registerPresence(presence, this);

        // Clean up tokens and fetch more when needed
        prepareOffline(presence);

        applyTransition(REQUEST_OK);
    }

    public void onPresenceResolvedError(Throwable throwable) {
        // NotFound registers a placeholder presence marked notFound. Both enqueue methods then
        // refuse new commands and apply REQUEST_BAD_ERROR. A "bad_request" message maps to
        // REQUEST_BAD_ERROR, and anything else to REQUEST_ERROR, each only if accepted.
        if (throwable instanceof NotFound) {
            Timber.w(throwable, "[%s] Failed to request presence: 'NotFound', rssi=%ddBm", getName(), getRssi());
            Presence notFound = new Presence(presenceId, null);
            notFound.notFound = true;
            pm.registerPresence(notFound, this);
            if (state.accepts(REQUEST_NOT_FOUND))
                applyTransition(REQUEST_NOT_FOUND);
        } else if (throwable.getMessage() != null && throwable.getMessage().equals("bad_request")) {
            String msg = String.format(Locale.US, "[%s] Failed to request presence: %s, %s, rssi=%ddBm", getName(), throwable.toString(), throwable.getLocalizedMessage(), getRssi());
            Timber.e(new Exception(msg));
            if (state.accepts(REQUEST_BAD_ERROR)) {
                applyTransition(REQUEST_BAD_ERROR);
            }
        } else {
            String msg = String.format(Locale.US, "[%s] Failed to request presence: %s, rssi=%ddBm", getName(), throwable.toString(), getRssi());
            Timber.e(new Exception(msg));
            if (state.accepts(REQUEST_ERROR)) {
                applyTransition(REQUEST_ERROR);
            }
        }
    }

    public String getAddress() {
        return address;
    }

    public long timeSinceLastConnection() {
        // Returns Long.MAX_VALUE before the first successful connection; otherwise milliseconds
        // since the last one.
        if (lastConnectedAt > 0) {
            return System.currentTimeMillis() - lastConnectedAt;
        }
        return Long.MAX_VALUE;
    }

    public long timeSinceLastAdvertisement() {
        // Returns Long.MAX_VALUE before the first scan result, which dispatchRetry treats as older
        // than SESSION_TIMEOUT.
        if (lastAdvertisement > 0) {
            return System.currentTimeMillis() - lastAdvertisement;
        }
        return Long.MAX_VALUE;
    }

    public int getSuccessfulConnectionAttempts() {
        return successfulConnectionAttempts;
    }

    public int getTotalConnectionAttempts() {
        return totalConnectionAttempts;
    }

    public boolean isIgnored() {
        return state.getState().equals(IGNORED);
    }

    public void closeOnReady() {
        // Requests a close at the next entry into READY; INIT and IDLE clear the request.
        closeOnReady = true;
    }

    public boolean enqueueCommand(Command command) {
        synchronized (state) {
            // IGNORED and LOST take no commands, and a presence marked not found rejects the
            // command with REQUEST_BAD_ERROR. In PENDING_NETWORK a command is accepted only with a
            // cached or current token, and a cached token also applies NETWORK_AVAILABLE.
            if (state.getState().equals(State.IGNORED) || state.getState().equals(State.LOST)) {
                Timber.i("[%s] In %s state, not enqueuing %s, rssi=%ddBm", getName(), state.getState(), command.id, getRssi());
                return false;
            } else {
                Presence presence = pm.getImmediate(presenceId);
                if (presence != null && presence.notFound) {
                    Timber.d("enqueueCommand presence cardId is null, exiting presence.id=%s", presence.id);
                    if (state.accepts(REQUEST_BAD_ERROR)) {
                        applyTransition(REQUEST_BAD_ERROR);
                    }
                    return false;
                }
                if (state.getState().equals(PENDING_NETWORK)) {
                    if (pm.hasCurrentPresenceCache(presenceId, command.id)) {
                        Timber.i("[%s] Was In PENDING_NETWORK state and cached token now available, rssi=%ddBm", getName(), getRssi());
                        applyTransition(NETWORK_AVAILABLE);
                    } else if (command.hasCurrentToken()) {
                        // Fall through, will enqueue
                    } else {
                        Timber.i("[%s] In PENDING_NETWORK state and no current token, not enqueuing %s, rssi=%ddBm", getName(), command.id, getRssi());
                        return false;
                    }
                }

                // Commands are queued only if the link is up or the signal allows a connect;
                // otherwise false is returned and nothing is stored.
                if (isConnected() || isConnectable()) {
                    SessionResult pending = getPending(command.id);
                    if (pending != null) {
                        // An existing queued result of the same type is kept unless it is expiring
                        // and the command has a fresh token. A kept result just re-posts the
                        // dispatch and returns false. Otherwise the old result is cancelled with
                        // -2 and replaced.
                        if (!pending.isExpiring() || !command.hasCurrentToken()) {
                            handler.post(dispatchPending);
                            return false;
                        } else {
                            finalizeCommand(pending, -2);
                        }
                    }
                    CommandToken token = command.useCurrentToken(true);
                    // A config command without a token cannot be refreshed, so it is refused.
                    // Other commands may queue without a token, and the CONNECTING offline path
                    // finalizes those with -3.
                    if (token == null && command.isConfigCommand()) {
                        String msg = String.format(Locale.US, "[%s] No current token for command %s, not enqueuing (no refresh mechanism), rssi=%ddBm", getName(), command.id, getRssi());
                        Timber.e(new Exception(msg));
                        return false;
                    }
                    SessionResult result = new SessionResult(command.id, token);
                    result.queuedTime = System.currentTimeMillis();
                    // A command queued while already connected gets its connected time equal to
                    // its queued time.
                    if (isConnected()) {
                        result.connectedTime = result.queuedTime;
                    }
                    enqueuePending(result);
                    if (result.getToken() != null) {
                        Timber.i("[%s] Enqueued %s (expires in %d ms) with token %s, rssi=%ddBm", getName(), result.getType(), result.expiresIn(), result.getToken().toString(), getRssi());
                    } else {
                        Timber.i("[%s] Enqueued %s (without token), rssi=%ddBm", getName(), result.getType(), getRssi());
                    }
                    notify(EnumSet.of(ObservableChange.RESULT));
                    handler.post(dispatchPending);
                    return true;
                } else {
                    return false;
                }
            }

        }
    }

    /**
     * Same gates as enqueueCommand, but the token is signed on the device from the grant, the
     * capability and the current nonce rather than taken from a cache.
     */
    public boolean enqueueGrantCapability(Grant grant, Capability capability) {
        synchronized (state) {
            if (state.getState().equals(State.IGNORED) || state.getState().equals(State.LOST)) {
                Timber.i("[%s] In %s state, not enqueuing %s, rssi=%ddBm", getName(), state.getState(), capability.type, getRssi());
                return false;
            } else {
                Presence presence = pm.getImmediate(presenceId);
                if (presence != null && presence.notFound) {
                    Timber.d("enqueueGrantCapability presence cardId is null, exiting presence.id=%s", presence.id);
                    if (state.accepts(REQUEST_BAD_ERROR)) {
                        applyTransition(REQUEST_BAD_ERROR);
                    }
                    return false;
                }
                if (state.getState().equals(PENDING_NETWORK)) {
                    if (presence.getCurrentGrant() != null) {
                        Timber.i("[%s] Was In PENDING_NETWORK state and current grant now available, rssi=%ddBm", getName(), getRssi());
                        applyTransition(NETWORK_AVAILABLE);
                    } else {
                        Timber.i("[%s] In PENDING_NETWORK state and no current grant, not enqueuing %s, rssi=%ddBm", getName(), capability.type, getRssi());
                        return false;
                    }
                }

                if (isConnected() || isConnectable()) {
                    SessionResult pending = getPending(capability.type);
                    if (pending != null) {
                        // An existing queued result is kept unless it is expiring and a nonce is
                        // available to sign a replacement.
                        if (!pending.isExpiring() || nonce == null) {
                            handler.post(dispatchPending);
                            return false;
                        } else {
                            finalizeCommand(pending, -2);
                        }
                    }

                    String signature = null;
                    Date createdAt = new Date();
                    Date expiresAt = new Date(createdAt.getTime());
                    // Without a nonce, the signature is null and expiresAt equals createdAt, so
                    // the token is expired from the start. READING_NONCE re-signs a queued manual
                    // unlock once a nonce is read.
                    if (nonce != null) {
                        signature = CryptoUtil.sign(grant, capability, nonce);
                        expiresAt = new Date(createdAt.getTime() + TOKEN_EXPIRY_V14);
                    }

                    // Create as command token and final enqueue
                    CommandToken token = new CommandToken(signature, createdAt, expiresAt);
                    SessionResult result = new SessionResult(capability.type, token);
                    result.queuedTime = System.currentTimeMillis();
                    if (isConnected()) {
                        result.connectedTime = result.queuedTime;
                    }

                    enqueuePending(result);

                    if (result.getToken() != null) {
                        Timber.i("[%s] Enqueued (Grant) %s (expires in %d ms) with token %s, rssi=%ddBm", getName(), result.getType(), result.expiresIn(), result.getToken().toString(), getRssi());
                    } else {
                        Timber.i("[%s] Enqueued (Grant) %s (without token), rssi=%ddBm", getName(), result.getType(), getRssi());
                    }
                    notify(EnumSet.of(ObservableChange.RESULT));
                    handler.post(dispatchPending);
                    return true;
                } else {
                    return false;
                }
            }
        }
    }

    void finalizeCommand(SessionResult sessionResult, int status) {
        synchronized (state) {
            // A result that is no longer pending is ignored, so finalizing twice only logs. -2
            // means cancelled and -3 means cancelled for lack of network. Any other status is a
            // completion whose elapsed time since queuing is logged, and for unlock also sent to
            // analytics.
            if (!sessionResult.isPending()) {
                Timber.w("[%s] Command %s finalized, but it was not pending", getName(), sessionResult.getType());
                return;
            } else if (status == -2) {
                Timber.w("[%s] Command %s cancelled", getName(), sessionResult.getType());
            } else if (status == -3) {
                Timber.w("[%s] Command %s cancelled due to lack of network", getName(), sessionResult.getType());
            } else {
                long elapsed = System.currentTimeMillis() - sessionResult.queuedTime;
                Timber.i("[%s] Command %s completed (%d ms since queued), status=%d", getName(), sessionResult.getType(), elapsed, status);
                if (sessionResult.getType().equals("unlock")) {
                    analyticsUtil.logUserUnlock(elapsed);
                }
            }
            // The status and finalize time are set before the move to history, so getResult
            // callers and RESULT observers see a complete record.
            sessionResult.setStatus(status);
            sessionResult.finalizedTime = System.currentTimeMillis();
            enqueueResult(sessionResult);
            notify(EnumSet.of(ObservableChange.RESULT));
        }
    }

    // Connected action: return from connecting wait and retry into connected state machine
    void onServerConnect() {
        // A server push cuts CONNECTING_WAIT short by removing the scheduled retry and applying
        // RETRY now; in other states it applies CONNECT if accepted.
        handler.post(() -> {
            synchronized (state) {
                if (state.getState().equals(CONNECTING_WAIT)) {
                    long elapsed = System.currentTimeMillis() - connectingWaitTime;
                    Timber.i("[%s] Waiting for %d ms, will retry immediately, rssi=%ddBm", getName(), elapsed, getRssi());
                    handler.removeCallbacks(dispatchRetry);
                    applyTransition(RETRY);
                } else {
                    if (state.accepts(CONNECT)) {
                        applyTransition(CONNECT);
                    }
                }
            }

        });
    }

    void onScanResult(final ScanResult result) {

        // Update name from advertisement
        ScanRecord scanRecord = result.getScanRecord();

        if (scanRecord != null) {
            bleName = scanRecord.getDeviceName();
        }

        // The advertised TX power is subtracted from the measured RSSI. A missing value, reported
        // at or below -127, counts as 0, so a -70 dBm reading with no TX power stays -70.
        int advertisedRssi = scanRecord != null ? scanRecord.getTxPowerLevel() : 0;

        lastAdvertisement = System.currentTimeMillis();
        advertisedRssi = advertisedRssi > INIT_RSSI ? advertisedRssi : 0;
        lastAdvertisementRssi = result.getRssi() - advertisedRssi;

        // The first scan only seeds the moving average, without setting lastAdvertisementReport or
        // notifying. An IDLE session therefore reacts to advertisements from the second one on.
        if (rssi == null)
            rssi = new ExponentialMovingAverage(lastAdvertisementRssi);
        else {
            rssi.update(lastAdvertisementRssi);
            lastAdvertisementReport = lastAdvertisement;
            notify(EnumSet.of(ObservableChange.RSSI)); // Notify that RSSI has updated
        }

        // The state is checked on the handler thread under the lock, because scan callbacks may
        // arrive on another thread.
        handler.post(() -> {
            synchronized (state) {
                if (state.getState().equals(IDLE)) {

                    // Only respond when this advertisement updated the RSSI
                    if (lastAdvertisementReport == lastAdvertisement) {
                        applyTransition(ADVERTISEMENT);
                    }
                } else if (state.getState().equals(PENDING_NETWORK)) {

                    // Apply advertisement if the network is up.
                    if (NetworkUtil.isNetworkUp(cm)) {
                        Timber.i("[%s] Was in PENDING_NETWORK state and network is back, rssi=%ddBm", getName(), getRssi());
                        if (resolved) {
                            Timber.i("[%s] Already resolved, not connecting", getName());
                            applyTransition(NETWORK_AVAILABLE);
                        } else if (isConnected() || isConnectable()) {
                            // Connect if not resolved but signal strength allows
                            Timber.i("[%s] Not resolved and signal is strong: connecting, rssi=%ddBm", getName(), getRssi());
                            applyTransition(CONNECT);
                        } else {
                            Timber.w("[%s] Not resolved but signal is weak: not connecting, rssi=%ddBm", getName(), getRssi());
                        }
                    } else {

                        // If the presence already has fresh cached tokens we can afford to have no network.
                        if (!resolved && pm.hasCurrentPresenceCache(presenceId, "unlock-auto")) {
                            if (isConnected() || isConnectable()) {
                                Timber.w("[%s] Was in PENDING_NETWORK state and presence cache is now current", getName());
                                applyTransition(CONNECT);
                            }
                        }
                    }
                } else if (state.getState().equals(CONNECTING_WAIT)) {
                    // The retry delay is recomputed from the new RSSI. If less than 100 ms of the
                    // wait remains, the retry runs now. For example, a delay of 1000 ms after 1500
                    // ms elapsed retries at once, while a delay of 2000 ms after 500 ms
                    // reschedules for 1500 ms.
                    long elapsed = System.currentTimeMillis() - connectingWaitTime;
                    long connectingWaitRetryDelayByRssi = getConnectingWaitRetryDelayByRssi();
                    if (connectingWaitRetryDelayByRssi < 100 + elapsed) {
                        Timber.i("[%s] Waiting for %d ms, will retry immediately, rssi=%ddBm", getName(), elapsed, getRssi());
                        handler.removeCallbacks(dispatchRetry);
                        applyTransition(RETRY);
                    } else {
                        handler.removeCallbacks(dispatchRetry);
                        handler.postDelayed(dispatchRetry, connectingWaitRetryDelayByRssi - elapsed);
                    }
                } else {
                    if (state.accepts(ADVERTISEMENT)) {
                        applyTransition(ADVERTISEMENT);
                    } else if (state.accepts(CONNECT) && (isConnected() || isConnectable())) {
                        applyTransition(CONNECT);
                    }
                }
            }
        });
    }

    public io.reactivex.Observable<BleOtaUpdateProgress> bleOtaUpdate(String proxyId, DeviceType deviceType, String model, File file) {

        // The connect subscription is disposed so the update can open its own connection to the
        // device. A missing file returns a single ERROR progress item and nothing runs.
        if (file.exists()) {

            // Make sure we are disconnected before starting BleOtaUpdate
            if (connectSubscription != null) {
                connectSubscription.dispose();
            }

            BleOtaUpdater updater = new BleOtaUpdater(device, proxyId, deviceType, model, file);
            return updater.runUpdate();
        } else {
            return io.reactivex.Observable.just(BleOtaUpdateProgress.ERROR("Could not update fixture: " + proxyId + ". The file " + file.getName() + " does not exist."));
        }
    }

    public void cancelConnect() {
        synchronized (state) {
            // Cancellation applies the event first and then marks queued commands -2. A state that
            // does not accept CANCEL_CONNECT leaves the queue as it is.
            if (state.accepts(CANCEL_CONNECT)) {
                applyTransition(CANCEL_CONNECT);
                finalizeAll(-2);
            } else {
                Timber.w("[%s] Session in %s, not applying %s", getName(), getState(), CANCEL_CONNECT);
            }
        }
    }

    public void close() {
        synchronized (state) {
            // Timers are removed and subscriptions disposed before commands are cancelled and
            // CLOSED is applied, so no dispatch or GATT callback can act on the closed session.
            Timber.d("[%s] Remove all dispatches (retry, timeout, pending), rssi=%ddBm", getName(), getRssi());
            handler.removeCallbacks(dispatchRetry);
            handler.removeCallbacks(dispatchTimeout);
            handler.removeCallbacks(dispatchPending);
            unsubscribeAllSubscriptions();
            Timber.d("[%s] Finalize all pending commands, rssi=%ddBm", getName(), getRssi());
            finalizeAll(-2);
            applyTransition(CLOSED);
        }
    }

    private static void sendOperationError(Session session,
                                           ProxyOperation.OperationErrorType errorType,
                                           ProxyOperation.OperationErrorCode errorCode,
                                           int code) {
        // Any exception while looking up the presence or sending, including a missing presence or
        // target, is logged at debug level and swallowed, so the caller's transition still
        // happens.
        Timber.d("[%s] sendOperationError type=%s Code=%s", session.getName(), errorType.toString(), errorCode.toString());
        try {
            final Presence currentPresence = session.pm.getImmediate(session.presenceId);
            session.pm.sendOperationError(currentPresence.target.id,
                    currentPresence.name(),
                    errorType,
                    errorCode,
                    code);
        } catch (Exception e) {
            Timber.d("[%s] Error while sending operation error: %s", session.getName(), e.getMessage());
        }
    }

    private static void sendProxyOperationEvent(Session session, ProxyOperation.OperationEvent eventType, String message) {
        // Same lookup and swallow-and-log handling as sendOperationError, for operation events
        // instead of errors.
        Timber.d("[%s] sendProxyOperationEvent eventType=%s", session.getName(), eventType.toString());
        try {
            final Presence currentPresence = session.pm.getImmediate(session.presenceId);

            session.pm.sendOperationEventType(
                    currentPresence,
                    eventType, message);

        } catch (Exception e) {
            Timber.d("[%s] Error while sending operation error: %s", session.getName(), e.getMessage());
        }
    }

    private void removePendingCommands(String type) {
        // Matches types case-insensitively and walks a copy, because finalizeCommand removes
        // results from pendingCommands. Each match is cancelled with -2.
        ListIterator<SessionResult> resultsIterator = new ArrayList<>(pendingCommands).listIterator();
        List<SessionResult> rollbackResults = new ArrayList<>();
        while (resultsIterator.hasNext()) {
            SessionResult result = resultsIterator.next();
            if (result.getType().equalsIgnoreCase(type)) {
                Timber.w("[%s] Removing %s command from pending, rssi=%ddBm", getName(), type, getRssi());
                rollbackResults.add(result);
                finalizeCommand(result, -2);
            }
        }
        if (rollbackResults.size() > 0) {
            pendingCommands.removeAll(rollbackResults);
        }
    }

    /**
     * Expired tokens are dropped, expiry handling is scheduled, and more tokens are fetched when
     * the manager says supply is low and the network is up. presence must be non-null because its
     * id is read.
     */
    private void prepareOffline(Presence presence) {
        // Clear expired tokens
        pm.cleanUpTokens(presence, this);

        // Schedule expiry handling for this presence
        long scheduled = em.add(presence, presence.id);
        em.reschedule(scheduled, false);

        // Fetch more tokens when running low and the network is up
        if (pm.needTokens(presence) && NetworkUtil.isNetworkUp(cm)) {
            // Converts the millisecond threshold to whole hours for the log by integer division.
            // For example, a threshold of 90 minutes would log 1.
            int hours = PresenceManager.MIN_TOKEN_THRESHOLD / (3600 * 1000);
            Timber.d("[%s] Network available and less than %d hours worth of tokens, fetching more, rssi=%ddBm", getName(), hours, getRssi());
            pm.getTokens(pm.getImmediate(presenceId), new ApiCallback<TokensResponse>() {
                @Override
                public void onSuccess(TokensResponse response) {
                    Timber.d("[%s] Successfully fetched tokens, rssi=%ddBm", getName(), getRssi());
                }

                @Override
                public void onFailure(Throwable e) {
                    Timber.e(new Exception(e), "[%s] Failed to fetch tokens: %s, rssi=%ddBm", getName(), e.getMessage(), getRssi());
                }
            });
        }
    }

}
