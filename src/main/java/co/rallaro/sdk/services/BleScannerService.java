/*
 * Runs a long-lived background service that scans for BLE advertisements, routes each match to
 * fixed-device sessions, radar handling or contact tracing, and relays presence events to bound
 * clients as Messenger messages. The scan runs as an RxAndroidBle subscription (scanSubscription)
 * that enable, disable, toggle, the scan-error handler and RxBleClient state changes start and
 * stop. lastError is shared state: validateRxBleClient resets it, failures set it, and isEnabled
 * and sendStatus read it. handleMessage turns client request codes into PresenceManager calls.
 * PresenceManager calls back through the PresenceListener methods, and the service sends the
 * replies to every client through sendToAll.
 */
package co.rallaro.sdk.services;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.ParcelUuid;
import android.os.PowerManager;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.ArrayMap;

import co.rallaro.sdk.ProxySDK;
import co.rallaro.sdk.api.Capability;
import co.rallaro.sdk.api.Fixture;
import co.rallaro.sdk.api.Grant;
import co.rallaro.sdk.api.HealthStatus;
import co.rallaro.sdk.api.Presence;
import co.rallaro.sdk.api.PresenceListener;
import co.rallaro.sdk.api.PresenceManager;
import co.rallaro.sdk.api.Trace;
import co.rallaro.sdk.util.Hex;
import co.rallaro.sdk.util.SharedPreferencesUtil;
import co.rallaro.sdk.util.SysLog;

import com.polidea.rxandroidble2.RxBleClient;
import com.polidea.rxandroidble2.RxBleDevice;
import com.polidea.rxandroidble2.exceptions.BleException;
import com.polidea.rxandroidble2.exceptions.BleScanException;
import com.polidea.rxandroidble2.scan.ScanResult;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;

import com.polidea.rxandroidble2.scan.ScanFilter;
import com.polidea.rxandroidble2.scan.ScanSettings;

import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Acts as the PresenceManager listener once registerListeners has run, so each presence and
 * operation callback below becomes an outgoing message to the service's clients.
 */
public class BleScannerService extends BaseService implements PresenceListener {

    /**
     * The scan-mode values are only logged by startScan; every mode gets the same scan settings.
     */
    public static final int SCAN_MODE_BACKGROUND = 1;
    public static final int SCAN_MODE_FOREGROUND = 2;
    /**
     * 5 * 60 * 1000 = 300,000 ms, the minimum gap between two auto-unlock enqueues for the same
     * radar partial device id.
     */
    private static final long NO_TOKEN_SIGNAL_BUFFER = 5 * 60 * 1000; // 5 minutes in milliseconds
    /**
     * The session-summary runnable reposts itself at this interval for as long as handler is
     * non-null.
     */
    private static final int PRINT_SESSIONS_SUMMARY_DELAY = 10 * 1000; // 10 seconds
    BroadcastReceiver powerSaverChangeReceiver;
    Disposable rxBleClientSubscription;
    /**
     * Non-null and not disposed exactly while a scan runs; stopScan sets it back to null and
     * onScanResult drops results when it is null or disposed.
     */
    Disposable scanSubscription;
    private Handler handler;
    private Runnable printSessionsSummary;
    /**
     * Maps a radar partial device id (hex text) to the wall-clock time of its last accepted "no
     * token signal"; read by shouldEnqueueToken.
     */
    private Map<String, Long> noTokenSignalMap;
    /**
     * serviceFixedData and serviceRadarData are one-byte values compared against the first byte of
     * the FIXED service data, both in the scan filters and in onScanResult; serviceDataMask of
     * 0xFF makes the filter compare that whole byte.
     */
    private byte[] serviceFixedData;
    private byte[] serviceDataMask;
    /**
     * Maps a fixed id to the last radar MAC address text traced for it, so shouldSendTrace posts a
     * trace only on first sight or when the address changes.
     */
    private Map<String, String> macAddressMap;
    private byte[] serviceRadarData;
    private Consumer<ScanResult> onScanResult;
    private Disposable bleOtaDisposable;
    private Consumer<Throwable> onScanFailed;
    /**
     * Maps a presence id to the last status flag passed to SysLog.chain, as text, so the same flag
     * is not chained twice in a row; emptied whenever a running scan is stopped.
     */
    private Map<String, String> chainIdMap;

    //region constructor
    public BleScannerService() {
        super();
        noTokenSignalMap = new ArrayMap<>();
        macAddressMap = new ArrayMap<>();
        chainIdMap = new ArrayMap<>();
        // The scan filters and onScanResult both depend on these three arrays being set here,
        // before startScan can run.
        serviceFixedData = new byte[] { 0 };
        serviceDataMask = new byte[] { (byte) 0xFF };
        serviceRadarData = new byte[] { 1 };
        // Logs the session store every PRINT_SESSIONS_SUMMARY_DELAY ms; onCreate makes the first
        // post, and onDestroy removes the callback and nulls handler, which ends the repost chain.
        printSessionsSummary = new Runnable() {
            @Override
            public void run() {
                PresenceManager manager = ProxySDK.getComponent().presenceManager();
                manager.logSessionStore();

                if (BleScannerService.this != null && BleScannerService.this.handler != null) {
                    BleScannerService.this.handler.postDelayed(this, PRINT_SESSIONS_SUMMARY_DELAY);
                }
            }
        };

        // Called on the main thread for each advertisement that passes the scan filters.
        onScanResult = result -> {
            // Results still queued after stopScan disposed the subscription are ignored here, so
            // no session is fed after the scanner stops.
            if (scanSubscription == null || scanSubscription.isDisposed()) {
                Timber.w("Scanner is stopped/stopping, do not process this scan result");
                return;
            }

            // Only the first advertised service UUID decides the routing; further UUIDs in the
            // record are not looked at.
            ParcelUuid serviceUuid = null;
            List<ParcelUuid> uuids = result.getScanRecord().getServiceUuids();
            if (uuids != null && uuids.size() > 0) {
                serviceUuid = uuids.get(0);
            }

            if (serviceUuid != null) {
                try {
                    // Legacy fixed advertisements go straight to the fixed-service path, with no
                    // service-data check.
                    if (serviceUuid.equals(new ParcelUuid(AssignedNumbers.Service.LEGACY_FIXED.uuid))) {
                        onScanResultFixedService(result);
                    } else if (serviceUuid.equals(new ParcelUuid(AssignedNumbers.Service.FIXED.uuid))) {
                        byte[] serviceData = result.getScanRecord().getServiceData(new ParcelUuid(AssignedNumbers.Service.FIXED.uuid));
                        if (serviceData != null) {
                            // copyOfRange pads with zeros when the array is shorter, so an empty
                            // service-data array becomes { 0 } and takes the fixed path.
                            byte[] firstByte = Arrays.copyOfRange(serviceData,0,1);
                            // First byte 0 means fixed-service handling and 1 means radar
                            // handling; any other value is dropped without a log.
                            if(Arrays.equals(firstByte,serviceFixedData)) {
                                onScanResultFixedService(result);
                            } else if(Arrays.equals(firstByte,serviceRadarData)) {
                                onScanResultRadarService(result);
                            }
                        }
                    }
                }
                catch (Exception ex) {
                    Timber.e(ex, "onScanResult exception");
                }
            }

            // The contact tracer gets every delivered result when its setting is on, whether or
            // not it matched a fixed or radar UUID.
            if (ProxySDK.getComponent().tracerEnabledSetting().get()) {
                ProxySDK.getComponent().contactTracer().onScanResult(result);
            }
        };

        // Turns a scan failure into a service error code, stops the scan and closes all sessions,
        // stores the code in lastError and broadcasts status. Each branch returns after doing this
        // once.
        onScanFailed = e -> {
            int error = 0;
            int reason = 0;

            // Only BleScanException reasons are mapped; any other Throwable, or a reason with no
            // case below, falls through to error 22.
            if (e instanceof BleScanException) {
                reason = ((BleScanException) e).getReason();
                switch (reason) {
                        // Reasons 0 and 5 through 9, plus the two Integer.MAX_VALUE cases, are
                        // logged as errors with a wrapped exception and the reason; reasons 1 to 4
                        // are logged as warnings. For example, reason 3 stores lastError 23.
                        case 0:
                            error = 25;
                            Timber.e(new Exception(e), "Scan failed: errorCode=%d, reason=%d, %s", error, reason, e.toString());
                            stopScan(true);

                            lastError = error;
                            sendStatus();

                            return;
                        case 1:
                            error = 17;
                            Timber.w(e, "Scan failed: errorCode=%d, %s", error, e.toString());
                            stopScan(true);

                            lastError = error;
                            sendStatus();

                            return;
                        case 2:
                            error = 18;
                            Timber.w(e, "Scan failed: errorCode=%d, %s", error, e.toString());
                            stopScan(true);

                            lastError = error;
                            sendStatus();

                            return;
                        case 3:
                            error = 23;
                            Timber.w(e, "Scan failed: errorCode=%d, %s", error, e.toString());
                            stopScan(true);

                            lastError = error;
                            sendStatus();

                            return;
                        case 4:
                            error = 24;
                            Timber.w(e, "Scan failed: errorCode=%d, %s", error, e.toString());
                            stopScan(true);

                            lastError = error;
                            sendStatus();

                            return;
                        case 5:
                            error = 32;
                            Timber.e(new Exception(e), "Scan failed: errorCode=%d, reason=%d, %s", error, reason, e.toString());
                            stopScan(true);

                            lastError = error;
                            sendStatus();

                            return;
                        case 6:
                            error = 33;
                            Timber.e(new Exception(e), "Scan failed: errorCode=%d, reason=%d, %s", error, reason, e.toString());
                            stopScan(true);

                            lastError = error;
                            sendStatus();

                            return;
                        case 7:
                            error = 34;
                            Timber.e(new Exception(e), "Scan failed: errorCode=%d, reason=%d, %s", error, reason, e.toString());
                            stopScan(true);

                            lastError = error;
                            sendStatus();

                            return;
                        case 8:
                            error = 35;
                            Timber.e(new Exception(e), "Scan failed: errorCode=%d, reason=%d, %s", error, reason, e.toString());
                            stopScan(true);

                            lastError = error;
                            sendStatus();

                            return;
                        case 9:
                            error = 36;
                            Timber.e(new Exception(e), "Scan failed: errorCode=%d, reason=%d, %s", error, reason, e.toString());
                            stopScan(true);

                            lastError = error;
                            sendStatus();

                            return;
                        case Integer.MAX_VALUE - 1:
                            error = 37;
                            Timber.e(new Exception(e), "Scan failed: errorCode=%d, reason=%d, %s", error, reason, e.toString());
                            stopScan(true);

                            lastError = error;
                            sendStatus();

                            return;
                        case Integer.MAX_VALUE:
                            error = 38;
                            Timber.e(new Exception(e), "Scan failed: errorCode=%d, reason=%d, %s", error, reason, e.toString());
                            stopScan(true);

                            lastError = error;
                            sendStatus();

                            return;
                    }
            }

            // Fallback, reached for non-BleScanException failures or unmapped reasons; unlike the
            // cases above, nothing is logged on this path.
            error = 22;
            stopScan(true);

            lastError = error;
            sendStatus();
        };

        // Registered in onCreate and unregistered in onDestroy; on each power-save toggle it
        // refreshes the foreground notification using the current RxBleClient state.
        powerSaverChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, Intent intent) {
                String action = intent.getAction();

                if(action.equals(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED)){
                    PowerManager powerManager = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
                    Timber.d("powerSaverChangeReceiver.onReceive isPowerSaverMode:%s", powerManager.isPowerSaveMode());
                    updateServiceNotification(ProxySDK.getComponent().rxBleClient().getState());
                }
            }
        };

        //endregion
    }

    /**
     * Builds a what=26 message, the same code that handleMessage accepts for contact updates,
     * carrying the map as a Serializable under the contact key.
     */
    private Message buildContactUpdate(HashMap<String, String> map, Messenger replyTo) {
        Message message = Message.obtain(null, 26);
        Bundle bundle = new Bundle();
        bundle.putSerializable("co.rallaro.sdk.services.health.contact", map);
        message.setData(bundle);
        message.replyTo = replyTo;
        return message;
    }

    /**
     * Builds a what=24 OTA progress message with the progress Parcelable in its bundle.
     */
    private Message buildOtaProgressMessage(final BleOtaUpdateProgress progress, final Messenger replyTo) {
        Message message = Message.obtain(null, 24);

        Bundle bundle = new Bundle();
        bundle.putParcelable("co.rallaro.sdk.services.ota.progress", progress);

        message.setData(bundle);
        message.replyTo = replyTo;
        return message;
    }

    /**
     * Called only from stopScan, so after a restart every presence's next non-zero status flag is
     * chained again.
     */
    private void clearChainId() {
        Timber.w("Clearing Chain Ids Map");
        chainIdMap.clear();
    }

    /**
     * Wraps the error message in an ERROR progress value and sends it like any other progress; a
     * RemoteException is logged, not rethrown.
     */
    private void notifyBleOtaError(final Throwable throwable,
                                   final Messenger bleServiceMessenger,
                                   final Messenger replyMessenger) {
        try {
            bleServiceMessenger.send(buildOtaProgressMessage(BleOtaUpdateProgress.ERROR(throwable.getMessage()), replyMessenger));
        } catch (RemoteException e) {
            Timber.e(e);
        }
    }

    /**
     * Sends through bleServiceMessenger, with replyMessenger set as the message's replyTo; a
     * failed send is only logged.
     */
    private void notifyBleOtaProgress(final BleOtaUpdateProgress progress,
                              final Messenger bleServiceMessenger,
                              final Messenger replyMessenger) {
        try {
            bleServiceMessenger.send(buildOtaProgressMessage(progress, replyMessenger));
        } catch (RemoteException e) {
            Timber.e(e);
        }
    }

    /**
     * Sends nothing unless the messenger, the contact map and replyTo are all non-null.
     */
    private void notifyContactUpdate(HashMap<String, String> contact, Messenger messenger, Messenger replyTo) {
        try {
            if (messenger != null && contact != null && replyTo != null) {
                messenger.send(buildContactUpdate(contact, replyTo));
            }
        } catch (NullPointerException e) {
            Timber.e(e);
        } catch (RemoteException e) {
            Timber.e(e);
        }
    }

    /**
     * Subscribes once to RxBleClient state changes. The guard on rxBleClientSubscription keeps
     * repeated registerListeners calls from stacking subscriptions, and onDestroy disposes it.
     */
    private void observeRxBleClient() {
        if (ProxySDK.getComponent().rxBleClient() != null) {
            // A new subscription is made only when none exists or the previous one was disposed.
            if (rxBleClientSubscription == null || rxBleClientSubscription.isDisposed()) {
                Timber.i("BleScannerService set up RxBleClient observable");
                rxBleClientSubscription = ProxySDK.getComponent().rxBleClient().observeStateChanges()
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(state -> {
                            Timber.i("BleScannerService RxBleClient state changed to %s", state);

                            PresenceManager manager = ProxySDK.getComponent().presenceManager();
                            Presence self = manager.getImmediateSelf();

                            Trace trace = new Trace(Trace.TraceType.RuntimeTrace);
                            if(self != null) {
                                trace.setRoamingId(self.id);
                            }

                            // READY enables scanning; every other state disables it with the error
                            // code for that state and records the state name as the trace reason.
                            if (state.equals(RxBleClient.State.READY)) {
                                try {
                                    // The 500 ms sleep runs on the main thread, because observeOn
                                    // puts this callback there, before enable starts the scan.
                                    Thread.sleep(500L);
                                } catch (InterruptedException e) {
                                    Timber.e(new Exception(e));
                                }

                                enable();
                                trace.setEvent("bluetooth_on");

                            } else {
                                disable(getErrorCodeFromBleState(state));
                                trace.setEvent("bluetooth_off");

                                if(state.equals(RxBleClient.State.BLUETOOTH_NOT_AVAILABLE)) {
                                    trace.setReason(RxBleClient.State.BLUETOOTH_NOT_AVAILABLE.name());
                                } else if(state.equals(RxBleClient.State.BLUETOOTH_NOT_ENABLED)) {
                                    trace.setReason(RxBleClient.State.BLUETOOTH_NOT_ENABLED.name());
                                }
                                else if(state.equals(RxBleClient.State.LOCATION_PERMISSION_NOT_GRANTED)) {
                                    trace.setReason(RxBleClient.State.LOCATION_PERMISSION_NOT_GRANTED.name());
                                }
                                else if(state.equals(RxBleClient.State.LOCATION_SERVICES_NOT_ENABLED)) {
                                    trace.setReason(RxBleClient.State.LOCATION_SERVICES_NOT_ENABLED.name());
                                }
                            }

                            // The trace is posted for both the on and off events; the roaming id
                            // is set only when a self presence exists.
                            trace.post();

                            // Runs after enable or disable, so the notification reflects the
                            // scanner state just set.
                            updateServiceNotification(state);
                        }, e -> {
                            Timber.e(new Exception(e), "BleScannerService Exception while observing RxBleClient state: %s", e.toString());
                        });
            }
        }
    }

    /**
     * Handles a fixed-device advertisement: it derives the presence id from the manufacturer
     * payload, resets cached presence data when the MAC changes, logs status-flag changes, and
     * feeds or creates the Session for the device MAC.
     */
    private void onScanResultFixedService(ScanResult scanResult) {
        byte[] payload = scanResult.getScanRecord().getManufacturerSpecificData(AssignedNumbers.COMPANY_ID);

        // Advertisements without this company's manufacturer data are logged with name and MAC,
        // "UNKNOWN" for missing ones, and skipped.
        if (payload == null) {

            String nameString = "";
            String addressString = "";
            RxBleDevice device = scanResult.getBleDevice();
            if (device != null) {
                String macAddress = scanResult.getBleDevice().getMacAddress();
                addressString = macAddress == null ? "UNKNOWN" : scanResult.getBleDevice().getMacAddress();

                String name = scanResult.getBleDevice().getName();
                nameString = name == null ? "UNKNOWN" : scanResult.getBleDevice().getName();
            }

            Timber.w("Not a Proxy device, do not process this scan result name=%s address=%s", nameString, addressString);

            return;
        }

        // The presence id is the text Hex.encodeHex makes from the full manufacturer payload, and
        // it is the key for presence lookups and chainIdMap.
        String presenceId = new String(Hex.encodeHex(payload));

        RxBleDevice device = scanResult.getBleDevice();
        PresenceManager manager = ProxySDK.getComponent().presenceManager();
        Session session = manager.getSession(device.getMacAddress());

        // Sessions are keyed by MAC while presences are keyed by id, so a known presence seen
        // under a new MAC has its cached data cleared before the status flag is computed.
        Presence existingPresence = manager.getImmediate(presenceId);
        if (existingPresence != null) {
            String existingMacAddress = existingPresence.lastKnownMacAddress;
            if (existingMacAddress != null && !existingMacAddress.equals(device.getMacAddress())) {
                Timber.w("Device mac address has rotated, most likely due to reboot, clearing presence cache");
                manager.clearPresenceCache(presenceId, existingPresence.target.id);
            }
        }

        // getStatusFlag receives the session found for the current MAC and the presence found
        // before any cache clearing.
        int message = SysLog.getStatusFlag(session, existingPresence, scanResult);

        // Chains the flag only when it is non-zero and new or changed for this id; for example,
        // flags 5, 5, 7, 0 give chain calls for 5 and 7 only.
        if ((!chainIdMap.containsKey(presenceId) ||
                chainIdMap.get(presenceId) != null && !chainIdMap.get(presenceId).equals(String.valueOf(message))) &&
                message != 0) {
            chainIdMap.put(presenceId, String.valueOf(message));
            SysLog.chain(message, presenceId);
        }

        // When no session exists for this MAC, a session is created only when the presence id has
        // at least 32 characters; shorter ids are logged as errors and this result is dropped.
        if (session == null) {
            if (presenceId.length() < 32) {
                BleException e = new BleException(String.format("No presenceId in scan result for %s: %s", device, presenceId));
                Timber.e(new Exception(e));

            } else {
                Timber.i("New session for %s, presenceId=%s", device, presenceId);

                SysLog.d("1", presenceId);

                Presence self = manager.getImmediateSelf();
                Trace trace = new Trace(Trace.TraceType.AutoUnlockTrace);
                trace.setEvent("detection");
                trace.setFixedId(presenceId);
                trace.setRssi(scanResult.getRssi());
                if(self != null) {
                    trace.setRoamingId(self.id);
                }
                trace.post();

                // This method does not keep the new Session; the scan result is handed to it
                // straight away, the same as for an existing session.
                session = new Session(device, manager, ProxySDK.getComponent().connectivityManager(), ProxySDK.getComponent().answersUtil(),
                        ProxySDK.getComponent().rxBleClient(), ProxySDK.getComponent().expirableManager(), presenceId, ProxySDK.getComponent().signalEnabledSetting());
                session.onScanResult(scanResult);
            }

        } else {
            // Existing sessions get every later advertisement from the same MAC.
            session.onScanResult(scanResult);
        }
    }

    private void onScanResultRadarService(ScanResult scanResult) {

        // check whether this radar carries fixed service data as well
        if (scanResult.getScanRecord().getServiceData(new ParcelUuid(AssignedNumbers.Service.FIXED.uuid)) != null) {
            // Parses the radar advertisement once; both the unlock check and the trace at the end
            // use this parse.
            RadarScanResult parseResult = new RadarScanResult(scanResult);

            // Only strong signals go through the unlock logic, for example -45 passes and -49 or
            // -60 do not; the radar trace below is posted whatever the RSSI.
            if (parseResult.getRssi() > -49) {
                parseResult.log();

                // Matches the radar's partial roaming id against the one stored in shared
                // preferences for this device.
                String partialRoamingId = SharedPreferencesUtil.getLocalRoamingId(this);
                if (parseResult.matchRoamingId(partialRoamingId)) {
                    Timber.w("Partial roaming id in radar %s is matching current local roaming id %s", parseResult.partialRoamingId, partialRoamingId);

                    // The "no token signal" flag is what makes the radar ask for a fresh auto
                    // unlock; without it the radar is only traced.
                    if (parseResult.flagsHaveNoTokenSignal()) {
                        Timber.w("Radar is advertising 'no token signal' in %s ", new String(Hex.encodeHex(parseResult.flags)));

                        String deviceId = new String(Hex.encodeHex(parseResult.partialDeviceId));
                        PresenceManager manager = ProxySDK.getComponent().presenceManager();
                        // The partial device id from the radar is turned into hex text and
                        // resolved to a presence, and from there to the fixture's freshest
                        // session.
                        Presence presence = manager.findPresenceByPartialId(deviceId);
                        if (presence != null) {
                            Fixture fixture = presence.target;
                            if (fixture != null) {
                                Session session = manager.getFreshestSession(fixture.id);

                                // shouldEnqueueToken rate-limits per partial device id to one
                                // enqueue per 5 minutes; the logged minute count is 300,000 / 60 /
                                // 1000 = 5.
                                if (session != null && shouldEnqueueToken(deviceId)) {
                                    Timber.w("Last 'no token signal' was processed less than %d min ago, enqueuing a new auto unlock", NO_TOKEN_SIGNAL_BUFFER / 60 / 1000);
                                    // The timestamp is stored before the grant is enqueued, so the
                                    // 5-minute window starts even if the enqueue below is refused
                                    // or unlock auto is disabled.
                                    noTokenSignalMap.put(deviceId, System.currentTimeMillis());

                                    // Clearing the last successful auto command before taking the
                                    // grant allows the unlock to run again for this presence.
                                    presence.lastSuccessfulAutoCommand = null;
                                    Grant grant = presence.getUnlockAutoGrant();
                                    Capability capability = grant.getUnlockAutoCapability();

                                    // The presence is re-registered with the session only when
                                    // unlock auto is not disabled and the session accepted the
                                    // grant capability.
                                    if (shouldEnqueueUnlockAutoGrant() && session.enqueueGrantCapability(grant, capability)) {
                                        manager.registerPresence(presence, session);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Passes parseResult.address, which postRadarTrace reverses in place.
            postRadarTrace(scanResult, parseResult.address);
        }
    }

    /**
     * Posts a radar-detection trace, but only when shouldSendTrace reports a new or changed MAC
     * for this fixed id.
     */
    private void postRadarTrace(ScanResult scanResult, byte[] macAddressParts) {
        // Reverses the byte order of the caller's array in place, for example { 1, 2, 3, 4, 5, 6 }
        // becomes { 6, 5, 4, 3, 2, 1 }; with an odd length the middle byte stays put.
        for (int i = 0; i < macAddressParts.length / 2; i++) {
            byte temp = macAddressParts[i];
            macAddressParts[i] = macAddressParts[macAddressParts.length - i -1];
            macAddressParts[macAddressParts.length - i - 1] = temp;
        }
        String macAddress = new String(Hex.encodeHex(macAddressParts));
        String fixedId = null;

        // The fixed id comes from the same manufacturer payload as in the fixed path; without a
        // payload it stays null and shouldSendTrace returns false.
        byte[] payload = scanResult.getScanRecord().getManufacturerSpecificData(AssignedNumbers.COMPANY_ID);
        if (payload != null) {
            fixedId = new String(Hex.encodeHex(payload));
        }

        if (shouldSendTrace(fixedId, macAddress)) {
            PresenceManager presenceManager = ProxySDK.getComponent().presenceManager();
            Presence self = presenceManager.getImmediateSelf();

            // Puts a colon after every two characters, then cuts to 17: "aabbccddeeff" becomes
            // "aa:bb:cc:dd:ee:ff:", then "aa:bb:cc:dd:ee:ff". Fewer than six address bytes give
            // fewer than 17 characters and substring throws.
            String formattedAddress = macAddress.replaceAll("(.{2})", "$1:").substring(0, 17);
            Trace trace = new Trace(Trace.TraceType.AutoUnlockTrace);
            trace.setEvent("radar-detection");
            trace.setMacAddress(formattedAddress);
            trace.setFixedId(fixedId);
            trace.setRssi(scanResult.getRssi());
            if(self != null) {
                trace.setRoamingId(self.id);
            }
            trace.post();
        }
    }

    /**
     * Paired with unregisterPowerModeReceiver in onDestroy; the receiver must stay registered
     * until then for the unregister call to succeed.
     */
    private void registerPowerModeReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction( PowerManager. ACTION_POWER_SAVE_MODE_CHANGED);
        registerReceiver(powerSaverChangeReceiver, intentFilter);
    }

    /**
     * Broadcasts a what=18 operation error to all clients, with the target, operation name, error
     * type description and both numeric codes.
     */
    private void sendOperationError(String target, String name, ProxyOperation.OperationErrorType errorType, ProxyOperation.OperationErrorCode errorCodeType, int errorCode) {
        Timber.d("[%s] sendOperationError %s", target, errorType.name());
        Message message = Message.obtain(null, 18);
        message.replyTo = messenger;
        Bundle reply = new Bundle(4);
        reply.putString("co.rallaro.sdk.services.operation_error_target", target);
        reply.putString("co.rallaro.sdk.services.operation_error_name", name);
        reply.putString("co.rallaro.sdk.services.operation_error_type", errorType.description);
        reply.putInt("co.rallaro.sdk.services.operation_error_code_type", errorCodeType.code);
        reply.putInt("co.rallaro.sdk.services.operation_error_code", errorCode);
        message.setData(reply);
        sendToAll(message);
    }

    /**
     * Broadcasts a what=19 scanner event; the presence is left out of the bundle when null, while
     * the type and data keys are always written.
     */
    private void sendOperationScannerEvent(Presence presence, ProxyOperation.OperationEvent eventType, String data) {
        Message message = Message.obtain(null, 19);
        message.replyTo = messenger;
        Bundle reply = new Bundle(3);
        if(presence != null) {
            reply.putParcelable("co.rallaro.sdk.services.proxy_scanner_event_presence", presence);
        }
        reply.putString("co.rallaro.sdk.services.proxy_scanner_event_type", eventType.description);
        reply.putString("co.rallaro.sdk.services.proxy_scanner_event_data", data);
        message.setData(reply);
        sendToAll(message);
    }

    /**
     * True when the id was never accepted or its last acceptance is more than 300,000 ms old; for
     * example, last 1,000,000 and now 1,200,000 gives 1,000,000 < 900,000, which is false.
     */
    private boolean shouldEnqueueToken(String deviceId) {
        return !noTokenSignalMap.containsKey(deviceId) || noTokenSignalMap.get(deviceId) < (System.currentTimeMillis() - NO_TOKEN_SIGNAL_BUFFER);
    }

    /**
     * Negates the SDK-wide unlock-auto-disabled flag.
     */
    private boolean shouldEnqueueUnlockAutoGrant() {
        return !ProxySDK.getUnlockAutoDisabled();
    }

    /**
     * Returns true, and stores the MAC, when both values are non-empty and the fixed id is new or
     * its stored MAC differs; otherwise the map is not changed.
     */
    private boolean shouldSendTrace(String fixedId, String macAddress) {
        boolean shouldSendTrace = false;

        if (!TextUtils.isEmpty(fixedId) && !TextUtils.isEmpty(macAddress)) {
            if (!macAddressMap.containsKey(fixedId)) {
                shouldSendTrace = true;
                macAddressMap.put(fixedId, macAddress);
            }
            else if (!macAddress.equals(macAddressMap.get(fixedId))) {
                shouldSendTrace = true;
                macAddressMap.put(fixedId, macAddress);
            }
        }
        return shouldSendTrace;
    }

    /**
     * Must follow a successful registerPowerModeReceiver, since unregistering a receiver that is
     * not registered throws.
     */
    private void unregisterPowerModeReceiver() {
        unregisterReceiver(powerSaverChangeReceiver);
    }

    @Override
    public void disable(int errorCode) {
        // Stops the scan and closes every session, then records the given code, so isEnabled
        // reports false until a later successful enable resets lastError.
        Timber.i("Disable BLE Scanner Service, reason=%d", errorCode);
        stopScan(true);
        this.lastError = errorCode;
        sendStatus();
    }

    @Override
    public void enable() {
        Timber.i("Enable BLE Scanner Service");
        // With the signal setting off, the service stops itself through BaseService.stop instead
        // of scanning.
        if (!ProxySDK.getComponent().signalEnabledSetting().get()) {
            Timber.w("Proxy signal is not enabled, stopping scanner");
            Intent intent = new Intent(ProxySDK.getComponent().context(), BleScannerService.class);
            BaseService.stop(intent);
            return;
        }

        // Any state other than READY is stored as lastError and broadcast, and no scan is started.
        if (!ProxySDK.getComponent().rxBleClient().getState().equals(RxBleClient.State.READY)) {
            RxBleClient.State state = ProxySDK.getComponent().rxBleClient().getState();
            Timber.w("BLE Client not READY  (%s), not enabling scanner", state.name());
            lastError = getErrorCodeFromBleState(state);

            sendStatus();
            return;
        }

        // isEnabled also requires lastError 0, so an earlier failure lets enable try again even if
        // a subscription is still live.
        if (isEnabled()) {
            Timber.i("BLE Scanner Service is already enabled");
            return;
        }

        // startScan resets lastError through validateRxBleClient, so the status sent here shows
        // the result of the new attempt.
        try {
            startScan(SCAN_MODE_BACKGROUND);
            sendStatus();
        } catch (SecurityException e) {
            Timber.e(new Exception(e), "Scan failed: permission denied");

            // A SecurityException from starting the scan is stored as error 16.
            lastError = 16;
            sendStatus();
        }
    }

    @Override
    public boolean getEnabledState() {
        // Reports the persisted signal setting, not whether a scan is running; restartScan starts
        // a scan only when this is true.
        return ProxySDK.getComponent().signalEnabledSetting().get();
    }

    /**
     * Maps each client request code in message.what to a PresenceManager call; it returns true for
     * every handled code and false for unknown ones.
     */
    @Override
    public boolean handleMessage(Message message) {
        PresenceManager manager = ProxySDK.getComponent().presenceManager();

        switch (message.what) {
        // Code 2 replies only to the sender, first with status, then with the presence list when
        // one exists.
        case 2:
            try {
                sendStatus(message.replyTo);
                if (manager != null) {
                    sendPresenceList(manager.values(), message.replyTo);
                }
            } catch (RemoteException e) {
                Timber.e(new Exception(e));
            }
            return true;

        // Pending connections for the fixture are cancelled before the command is queued; the
        // reply carries error 0 when it was queued and 1 when it was refused.
        case 4:
            Bundle data = message.getData();
            String fixtureId = data.getString("co.rallaro.sdk.services.id");
            String commandName = data.getString("co.rallaro.sdk.services.type");
            try {
                manager.cancelAllPendingConnections(fixtureId);
                if (manager.enqueueUserCommand(fixtureId, commandName)){
                    sendPresenceCommandReply(fixtureId, commandName, 0, 0);
                } else {
                    sendPresenceCommandReply(fixtureId, commandName, 0, 1);
                }
            } catch (RemoteException e) {
                Timber.e(new Exception(e));
            }
            return true;

        // Code 7 replaces the cached presence list with the fixture ids sent by the client; no
        // reply is sent.
        case 7:
            // We are given the latest presence list, refresh the cached list
            Bundle bundle = message.getData();
            ArrayList<String> fixtureList = bundle.getStringArrayList("co.rallaro.sdk.services.presence_list");
            manager.refreshPresenceListCache(fixtureList);
            return true;

        // Provisioning, like configure, update and delete, cancels pending connections for the id
        // before the operation starts.
        case 8:
            Bundle bundleProvisionTarget = message.getData();
            String formattedName = bundleProvisionTarget.getString("co.rallaro.sdk.services.formatted_name");
            String orgId = bundleProvisionTarget.getString("co.rallaro.sdk.services.org_id");
            String presenceId = bundleProvisionTarget.getString("co.rallaro.sdk.services.presence_id");

            manager.cancelAllPendingConnections(presenceId);
            manager.provisionFixture(formattedName, orgId, presenceId);
            return true;

        // The value stored under the fixture_id key is passed to configureFixtureNetwork as its
        // org id argument.
        case 9:
            Bundle bundleConfigure = message.getData();
            String presenceIdConfigure = bundleConfigure.getString("co.rallaro.sdk.services.presence_id");
            String orgIdConfigure = bundleConfigure.getString("co.rallaro.sdk.services.fixture_id");
            String ssidConfigure = bundleConfigure.getString("co.rallaro.sdk.services.ssid");
            String passwordConfigure = bundleConfigure.getString("co.rallaro.sdk.services.password");

            manager.cancelAllPendingConnections(presenceIdConfigure);
            manager.configureFixtureNetwork(orgIdConfigure, ssidConfigure, passwordConfigure);
            return true;

        // Health reads go through the same user-command queue as code 4, using the command name
        // "read-health".
        case 10:
            Bundle bundleHealth = message.getData();
            manager.enqueueUserCommand(bundleHealth.getString("co.rallaro.sdk.services.fixture_id"), "read-health");
            return true;

        // Within the bundle, presence_id is used as the fixture id and fixture_id as the image id.
        case 11:
            Bundle bundleUpdate = message.getData();
            String fixtureIdUpdate = bundleUpdate.getString("co.rallaro.sdk.services.presence_id");
            String imageIdUpdate = bundleUpdate.getString("co.rallaro.sdk.services.fixture_id");
            String updateTypeIdUpdate = bundleUpdate.getString("co.rallaro.sdk.services.pdate_type_id");

            manager.cancelAllPendingConnections(fixtureIdUpdate);
            manager.triggerSoftwareUpdate(fixtureIdUpdate, imageIdUpdate, updateTypeIdUpdate);
            return true;

        case 12:
            Bundle bundleNameUpdate = message.getData();
            String fixtureIdName = bundleNameUpdate.getString("co.rallaro.sdk.services.fixture_id");
            String fixtureNameUpdate = bundleNameUpdate.getString("co.rallaro.sdk.services.fixture_name");
            manager.updateName(fixtureIdName, fixtureNameUpdate);
            return true;

        // Delete cancels pending connections first so no session is still working with the fixture
        // when it is removed.
        case 13:
            Bundle bundleDelete = message.getData();
            String id = bundleDelete.getString("co.rallaro.sdk.services.fixture_id");
            manager.cancelAllPendingConnections(id);
            manager.deleteFixture(id);
            return true;

        case 14:
            Bundle bundleClear = message.getData();
            String targetIdToClearCache = bundleClear.getString("co.rallaro.sdk.services.fixture_id");

            manager.clearCache(targetIdToClearCache);
            return true;

        case 20:
            Bundle bundleClearCacheByPresenceId = message.getData();
            String presenceIdToClearCache = bundleClearCacheByPresenceId.getString("co.rallaro.sdk.services.fixture_id");

            manager.clearCacheByPresenceId(presenceIdToClearCache);
            return true;

        case 15:
            Bundle cardId = message.getData();
            String cardIdToClearCache = cardId.getString("co.rallaro.sdk.services.card_id");

            manager.refreshCardPresencesCache(cardIdToClearCache);
            return true;

        // Code 17 closes all sessions and code 16 closes only ignored ones; neither sends a reply.
        case 17:
            manager.closeAllSessions();
            return true;

        case 16:
            manager.closeAllIgnoredSessions();
            return true;

        // Pre-fetching passes this service as context together with the list of ids from the
        // bundle.
        case 21:
            Bundle fixtureListPreFetch = message.getData();
            ArrayList<String> fixtureListPreFetchList = fixtureListPreFetch.getStringArrayList("co.rallaro.sdk.services.presence_pre_fetch_list");
            manager.preFetchCardsFromOrgIds(this, fixtureListPreFetchList);
            return true;

        case 22:
            manager.reset();
            return true;

        case 23:

            // Code 23 starts an OTA update for the given presence id and image file path,
            // streaming progress back to the requester.
            final Bundle otaBundle = message.getData();
            final Messenger replyTo = message.replyTo;

            final String presenceOtaId = otaBundle.getString("co.rallaro.sdk.services.ota.fixture_id");

            final String imageOtaFilePath = otaBundle.getString("co.rallaro.sdk.services.ota.image_file_path");

            // Dispose of any OTA update still running before starting a new one
            if (bleOtaDisposable != null) {
                // Only one OTA subscription is kept: a new request disposes of the previous one
                // first.
                bleOtaDisposable.dispose();
            }

            // The update runs on the io scheduler and its progress is delivered on the main
            // thread.
            bleOtaDisposable = manager.bleOtaUpdate(presenceOtaId, imageOtaFilePath)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            progress -> {
                                // Progress and errors go to the requester's replyTo, with this
                                // service's messenger set as the reply address.
                                notifyBleOtaProgress(progress, replyTo, messenger);
                            },
                            throwable -> {
                                notifyBleOtaError(throwable, replyTo, messenger);
                            }
                    );
            return true;
        // Code 25 cancels through BleOtaUpdater directly and does not touch bleOtaDisposable.
        case 25:
            BleOtaUpdater.cancelUpdate();
            return true;
        case 26:
            // The contact map is sent straight back to the sender's replyTo as a new what=26
            // message; a missing map or replyTo means nothing is sent.
            final Bundle contactBundle = message.getData();
            final Messenger replyToMacAddress = message.replyTo;
            final HashMap<String, String> contactHashMap = (HashMap) contactBundle.getSerializable("co.rallaro.sdk.services.health.contact");
            notifyContactUpdate(contactHashMap, replyToMacAddress, messenger);
            return true;
        // Unknown codes return false, so they are reported as not handled.
        default:
            return false;
        }
    }

    @Override
    public boolean isEnabled() {
        // True only with a live scan subscription and no recorded error; disable and failed
        // validation both make this false.
        return (scanSubscription != null) && (!scanSubscription.isDisposed()) && (lastError == 0);
    }

    /**
     * The list goes into the bundle under a null key, so receivers must read it with that same
     * null key; the collection is copied into a new ArrayList first.
     */
    public Message obtainPresenceListMessage(Collection<Presence> collection) {
        Bundle data = new Bundle(1);
        data.putParcelableArrayList(null, new ArrayList<>(collection));
        Message message = Message.obtain(null, 5);
        message.replyTo = messenger;
        message.setData(data);
        return message;
    }

    /**
     * As with the list message, the single presence is stored under a null key, with what=6.
     */
    public Message obtainPresenceNotifyMessage(Presence presence) {
        Bundle data = new Bundle(1);
        data.putParcelable(null, presence);
        Message message = Message.obtain(null, 6);
        message.replyTo = messenger;
        message.setData(data);
        return message;
    }

    @Override
    public void onChanged(Presence presence) {
        // Each PresenceListener callback forwards to the matching send method and logs any
        // RemoteException instead of passing it back to PresenceManager.
        try {
            sendPresenceNotify(presence);
        } catch (RemoteException e) {
            Timber.e(new Exception(e));
        }
    }

    @Override
    public void onCommandUpdate(String targetId, String commandName, int status, int error) {
        try {
            sendPresenceCommandReply(targetId, commandName, status, error);
        } catch (RemoteException e) {
            Timber.e(new Exception(e));
        }
    }

    @Override
    public void onConfigureNetworkStatus(String orgId, int status, int error, String message) {
        try {
            sendFixtureConfigureNetworkReply(orgId, status, error, message);
        } catch (RemoteException e) {
            Timber.e(new Exception(e));
        }
    }

    @Override
    public void onConfigureStatus(int status, int error, String message) {
        try {
            sendPresenceConfigureReply(status, error, message);
        } catch (RemoteException e) {
            Timber.e(new Exception(e));
        }
    }

    @Override
    public void onCreate() {
        // The identity hash in these logs tells service instances apart across re-creations.
        Timber.i("[%s] BLE Scanner Service created", System.identityHashCode(this));
        super.onCreate();

        // Foreground status is requested before SDK init and the rest of setup.
        this.startForeground(BleScannerService.class);

        // Everything below depends on ProxySDK.getComponent(), so init must come first.
        ProxySDK.init(this);

        NotificationManager nm = (NotificationManager) getApplicationContext().getSystemService(
                Context.NOTIFICATION_SERVICE);
        // Cancels the geofence notification, but only when both the NotificationManager and the
        // default notification info exist.
        if (nm != null && ProxySDK.getDefaultNotificationInfo() != null) {
            nm.cancel(ProxySDK.getDefaultNotificationInfo().getGeoFenceNotificationId());
        }

        // Listeners and the Bluetooth state observer are registered only when a token is already
        // stored; without one they stay off until registerListeners is called.
        if (ProxySDK.getComponent().oAuthResolver().loadToken() != null) {
            Timber.i("[%s] BLE Scanner Service already auth", System.identityHashCode(this));

            // Token is already obtained
            registerListeners();
        }

        // Binds the handler to the main looper so the summary runnable runs on the main thread.
        Looper looper = Looper.getMainLooper();
        if (looper != null) {
            handler = new Handler(looper);
        } else {
            handler = new Handler();
        }

        // First post of the summary loop; run() reposts it every 10 s from then on.
        handler.postDelayed(printSessionsSummary, PRINT_SESSIONS_SUMMARY_DELAY);

        // The receiver is registered in every onCreate, which matches the unconditional unregister
        // in onDestroy.
        registerPowerModeReceiver();

        BaseService.onServiceCreated(this);
    }

    @Override
    public void onDestroy() {
        // Removing the callback and nulling handler stops the summary loop: a run already under
        // way sees the null handler and does not repost.
        handler.removeCallbacks(printSessionsSummary);
        handler = null;

        // Each setting listener is unregistered in its own try, so a failure on one is logged and
        // the rest of the teardown still runs.
        try {
            ProxySDK.getComponent().logsEnabledSetting().unregisterOnSettingChangeListener(super.logsChangeListener);
        }
        catch (Exception e) {
            Timber.e(new Exception(e));
        }

        try {
            ProxySDK.getComponent().signalEnabledSetting().unregisterOnSettingChangeListener(super.signalEnabledChangeListener);
        }
        catch (Exception e) {
            Timber.e(new Exception(e));
        }

        // Disposing the state subscription stops later Bluetooth changes from calling enable or
        // disable on a destroyed service.
        if (rxBleClientSubscription != null && !rxBleClientSubscription.isDisposed()) {
            Timber.i("BleScannerService unset RxBleClient observable");
            rxBleClientSubscription.dispose();
            rxBleClientSubscription = null;
        }

        // Done before super.onDestroy, while the context still has the receiver registered.
        unregisterPowerModeReceiver();
        super.onDestroy();
    }

    @Override
    public void onEntered(Presence presence) {
        // Entering and exiting range send two broadcasts: the updated presence, then an
        // ENTER_RANGE or EXIT_RANGE event with empty data.
        try {
            sendPresenceNotify(presence);
            sendOperationScannerEvent(presence, ProxyOperation.OperationEvent.ENTER_RANGE, "");
        } catch (RemoteException e) {
            Timber.e(new Exception(e));
        }
    }

    @Override
    public void onExited(Presence presence) {
        try {
            sendPresenceNotify(presence);
            sendOperationScannerEvent(presence, ProxyOperation.OperationEvent.EXIT_RANGE, "");
        } catch (RemoteException e) {
            Timber.e(new Exception(e));
        }
    }

    @Override
    public void onFixtureClearCacheStatus(String fixtureId, int status, int error) {
        try {
            sendFixtureClearCacheStatus(fixtureId, status, error);
        } catch (RemoteException e) {
            Timber.e(new Exception(e));
        }
    }

    @Override
    public void onFixtureDeleteStatus(String fixtureId, int status, int error) {
        try {
            sendDeleteFixtureStatus(fixtureId, status, error);
        } catch (RemoteException e) {
            Timber.e(new Exception(e));
        }
    }

    @Override
    public void onHealthRead(String fixtureId, HealthStatus status) {
        try {
            sendHealthRead(fixtureId, status);
        } catch (RemoteException e) {
            Timber.e(new Exception(e));
        }
    }

    @Override
    public void onNameUpdateStatus(String fixtureId, int status, int error) {
        try {
            sendNameUpdateStatus(fixtureId, status, error);
        } catch (RemoteException e) {
            Timber.e(new Exception(e));
        }
    }

    @Override
    public void onOperationError(String target, String name, ProxyOperation.OperationErrorType errorType, ProxyOperation.OperationErrorCode errorTypeCode, int errorCode) {
        // Operation errors and proxy events have no RemoteException to catch, since sendToAll is
        // called without one declared.
        sendOperationError(target, name, errorType, errorTypeCode, errorCode);
    }

    @Override
    public void onPresenceSoftwareUpdate(int status, int error, String message) {
        try {
            sendPresenceSoftwareUpdateReply(status, error, message);
        } catch (RemoteException e) {
            Timber.e(new Exception(e));
        }
    }

    @Override
    public void onProxyEvent(Presence presence, ProxyOperation.OperationEvent event, String data) {
        sendOperationScannerEvent(presence, event, data);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The command extra is only logged, defaulting to 1 when missing; the intent itself is
        // handed to StartCommandRunnable.
        if( intent != null && intent.hasExtra("co.rallaro.sdk.services.command")) {
            Timber.i("[%s] Start command (enable=%d)",
                System.identityHashCode(this), intent.getIntExtra("co.rallaro.sdk.services.command", 1));
        }
        else {
            Timber.i("[%s] Start command (enable=)", System.identityHashCode(this));
        }

        // Posting one more task to handle onStartCommand, instead all onStartCommand code at once
        new Handler(Looper.getMainLooper()).post(new StartCommandRunnable(this, intent));
        // START_STICKY asks the system to re-create the service after it is killed; onStartCommand
        // then runs with a null intent, which the check above allows for.
        return START_STICKY;
    }

    public void registerListeners() {
        // Registers this service as a presence listener, starts the Bluetooth state observer and
        // adds both setting listeners; onDestroy undoes all of these except the presence listener.
        PresenceManager manager = ProxySDK.getComponent().presenceManager();
        manager.addListener(this);
        observeRxBleClient();

        ProxySDK.getComponent().logsEnabledSetting().registerOnSettingChangeListener(super.logsChangeListener);
        ProxySDK.getComponent().signalEnabledSetting().registerOnSettingChangeListener(super.signalEnabledChangeListener);
    }

    void restartScan(int mode) {
        Timber.i("Re-start scan, mode=%d", mode);

        // Sessions stay open during a restart, unlike disable and scan-failure stops, which pass
        // true.
        this.stopScan(false);

        try {
            // Blocks the calling thread 1 s before restarting and 1 s after, giving 2 s in total
            // when the signal setting is on.
            Thread.sleep(1000);
            // If the signal setting is off, the scan stays stopped and no error is recorded.
            if (this.getEnabledState()) {
                startScan(mode);
                Thread.sleep(1 * 1000);
            }
        } catch (SecurityException e) {
            Timber.e(new Exception(e), "Scan failed: permission denied");

            lastError = 16;
            sendStatus();
        } catch (InterruptedException e) {
            Timber.e(new Exception(e));
        }
    }

    public void sendDeleteFixtureStatus(String fixtureId, int status, int error) throws RemoteException {
        //Send status reply
        Message message = Message.obtain(null, 13, status, error);
        // The reply methods below pass status and error in arg1 and arg2 of a what code that
        // matches the request, put ids and text in the bundle, and broadcast to every client with
        // sendToAll.
        Bundle data = new Bundle(1);
        data.putCharSequence("co.rallaro.sdk.services.fixture_id", fixtureId);
        message.setData(data);
        message.replyTo = messenger;
        sendToAll(message);
    }

    public void sendFixtureClearCacheStatus(String fixtureId, int status, int error) throws RemoteException {
        //Send status reply
        Message message = Message.obtain(null, 14, status, error);
        Bundle data = new Bundle(1);
        data.putCharSequence("co.rallaro.sdk.services.fixture_id", fixtureId);
        message.setData(data);
        message.replyTo = messenger;
        sendToAll(message);
    }

    public void sendFixtureConfigureNetworkReply(String fixtureId, int status, int error, String message) throws RemoteException {
        //Send status reply
        Message reply = Message.obtain(null, 9, status, error);
        Bundle data = new Bundle(2);
        data.putCharSequence("co.rallaro.sdk.services.fixture_id", fixtureId);
        data.putCharSequence("co.rallaro.sdk.services.message", message);
        reply.setData(data);
        reply.replyTo = messenger;
        sendToAll(reply);
    }

    public void sendHealthRead(String fixtureId, HealthStatus healthStatus) throws RemoteException {
        final Message message = Message.obtain(null, 10);
        Bundle data = new Bundle(2);
        data.putCharSequence("co.rallaro.sdk.services.fixture_id", fixtureId);
        data.putParcelable("co.rallaro.sdk.services.health_status", healthStatus);
        message.setData(data);
        message.replyTo = messenger;
        sendToAll(message);
    }

    public void sendNameUpdateStatus(String fixtureId, int status, int error) throws RemoteException {
        //Send status reply
        Message message = Message.obtain(null, 12, status, error);
        Bundle data = new Bundle(1);
        data.putCharSequence("co.rallaro.sdk.services.fixture_id", fixtureId);
        message.setData(data);
        message.replyTo = messenger;
        sendToAll(message);
    }
    
    public void sendPresenceCommandReply(String presenceId, String commandName, int status, int error) throws RemoteException {
        //Send status reply
        Message message = Message.obtain(null, 4, status, error);
        Bundle data = new Bundle(2);
        data.putCharSequence("co.rallaro.sdk.services.id", presenceId);
        data.putCharSequence("co.rallaro.sdk.services.type", commandName);
        message.setData(data);
        message.replyTo = messenger;
        sendToAll(message);
    }

    public void sendPresenceConfigureReply(int status, int error, String message) throws RemoteException {
        //SendToAll status reply
        Message reply = Message.obtain(null, 8, status, error);
        reply.replyTo = messenger;
        Bundle data = new Bundle(1);
        data.putCharSequence("co.rallaro.sdk.services.provision_message", message);
        reply.setData(data);
        sendToAll(reply);
    }

    public void sendPresenceList(Collection<Presence> collection, Messenger replyTo) throws RemoteException {
        // Empty or null collections send nothing, and the list goes only to the given replyTo, not
        // to every client.
        if (collection != null && collection.size() > 0) {
            Message message = obtainPresenceListMessage(collection);
            // A NullPointerException from send is logged as a warning; a RemoteException goes to
            // the caller.
            if (message != null && replyTo != null) {
                try {
                    replyTo.send(message);
                } catch (NullPointerException e) {
                    Timber.w(new Exception(e));
                }
            }
        }
    }

    /**
     * Sends the presence to every client as a what=6 message.
     */
    public void sendPresenceNotify(Presence presence) throws RemoteException {
        Message message = obtainPresenceNotifyMessage(presence);
        sendToAll(message);
    }

    public void sendPresenceSoftwareUpdateReply(int status, int error, String message) throws RemoteException {
        //Send status reply
        Message reply = Message.obtain(null, 11, status, error);
        reply.replyTo = messenger;
        Bundle data = new Bundle(1);
        data.putCharSequence("co.rallaro.sdk.services.software_update_message", message);
        reply.setData(data);
        sendToAll(reply);
    }

    @TargetApi(23)
    void startScan(int mode) {
        // Schedules the scanner guard before validation, so it is scheduled even when the client
        // is not ready and no scan starts.
        Timber.i("Scan starting, mode=%d", mode);

        //Schedule scanner guard to monitor scanner
        ProxySDK.getComponent().scannerGuardManager().schedule(false);

        RxBleClient client = ProxySDK.getComponent().rxBleClient();
        // On a failed validation no scan starts, no exception is thrown and lastError holds the
        // state's code.
        if (this.validateRxBleClient(client)) {

            // set up the filters

            ScanFilter scanFilterLegacyFixed =
                    new ScanFilter.Builder()
                            .setServiceUuid(new ParcelUuid(AssignedNumbers.Service.LEGACY_FIXED.uuid))
                            .build();

            // Fixed and radar filters share the FIXED UUID and differ only in the first
            // service-data byte, 0 versus 1, compared through the 0xFF mask.
            ScanFilter scanFilterFixed =
                    new ScanFilter.Builder()
                            .setServiceUuid(new ParcelUuid(AssignedNumbers.Service.FIXED.uuid))
                            .setServiceData(new ParcelUuid(AssignedNumbers.Service.FIXED.uuid), serviceFixedData, serviceDataMask)
                            .build();

            ScanFilter scanFilterRadar =
                    new ScanFilter.Builder()
                            .setServiceUuid(new ParcelUuid(AssignedNumbers.Service.FIXED.uuid))
                            .setServiceData(new ParcelUuid(AssignedNumbers.Service.FIXED.uuid), serviceRadarData, serviceDataMask)
                            .build();

            // Balanced mode with all-matches callbacks reports every matching advertisement, not
            // just the first sighting of each device.
            ScanSettings scanSettings = new ScanSettings.Builder()
                                .setScanMode(ScanSettings.SCAN_MODE_BALANCED)
                                .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
                                .build();

            // Replaces scanSubscription; results and errors are observed on the main thread, where
            // onScanResult and onScanFailed share state with the rest of the service without
            // locks.
            scanSubscription = client.scanBleDevices(scanSettings, scanFilterRadar, scanFilterFixed, scanFilterLegacyFixed).observeOn(AndroidSchedulers.mainThread()).subscribe(onScanResult, onScanFailed);
            SysLog.d("1.2.1.1.2");

            Timber.i("Scan started, mode=%d", mode);
        }
    }

    void stopScan(boolean killSessions) {
        // Does nothing beyond logging when no live scan exists; sessions and chain ids are then
        // left as they are.
        Timber.i("Scan stopping");

        if (scanSubscription != null && !scanSubscription.isDisposed()) {
            try {
                scanSubscription.dispose();
            } catch (IllegalStateException | SecurityException e) {
                Timber.e(new Exception(e), "Scan failed to stop: %s", e.toString());
            } finally {
                // scanSubscription is nulled even if dispose throws, so isEnabled reports false
                // and a later enable can start a new scan.
                scanSubscription = null;
            }
            // Only callers passing true close sessions; restartScan passes false so sessions
            // outlive the restart.
            if (killSessions) {
                Timber.w("Closing all sessions");

                PresenceManager manager = ProxySDK.getComponent().presenceManager();
                manager.closeAllSessions();
            }
            // Clears chain ids on every real stop, so the next scan chains the first non-zero flag
            // for each presence again.
            clearChainId();
        }
    }

    @Override
    public void toggle() {
        Timber.i("Toggle BLE Scanner Service");
        // Toggling always restarts in background mode and keeps sessions open; it never only stops
        // the scan.
        restartScan(BleScannerService.SCAN_MODE_BACKGROUND);
    }

    boolean validateRxBleClient(RxBleClient client) {
        Timber.i("Check bluetooth scanner");
        // Resets lastError before checking, so a past failure is cleared whenever the client is
        // READY.
        lastError = 0;

        RxBleClient.State state = client.getState();

        // Maps each non-READY state to its stored code; a state without a case leaves lastError at
        // 0 and validation passes.
        switch (state) {
        case READY:
            // Everything should work
            break;
        case BLUETOOTH_NOT_AVAILABLE:
            Timber.w("Scan failed: ble central mode unavailable");
            lastError = 19;
            break;
        case LOCATION_PERMISSION_NOT_GRANTED:
            Timber.w("Scan failed: location permission is denied");
            lastError = 23;
            break;
        case BLUETOOTH_NOT_ENABLED:
            Timber.w("Scan failed: bluetooth disabled");
            lastError = 17;
            break;
        case LOCATION_SERVICES_NOT_ENABLED:
            Timber.w("Scan failed: location services permission is denied.");
            lastError = 24;
        }

        // Returns true only when no case above set an error code.
        return lastError == 0;
    }
}
