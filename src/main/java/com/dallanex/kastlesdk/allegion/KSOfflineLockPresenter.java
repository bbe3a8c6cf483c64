/*
 * Wraps the Allegion access SDK for offline locks: SDK setup from stored preferences, device
 * enrollment, pulling access rights and payloads, BLE scanning for Platinum devices, and
 * unlocking. Rights and payload pulls report through KSRightCallback and KSPayloadCallback, while
 * enrollment reports a single boolean. An unlock runs as a chain inside a new
 * KSAllegionLockHandler. It pulls rights and picks a right that covers BLE_Platinum, then pulls a
 * payload for it and picks the BLE_Platinum payload. Last, it sends that payload to the device and
 * maps the payload state to success or failure. Each of the two pulls gets one uncached retry, and
 * the handler's fields carry the chosen right, the retry counts and the timing across those
 * callbacks.
 */
package com.dallanex.kastlesdk.allegion;

import app.filter.AccessConfig;
import app.filter.AccessPayload;
import app.filter.AccessRight;
import app.filter.EnrollDeviceRequest;
import app.filter.PayloadRequest;
import app.filter.PayloadResponse;
import app.filter.RightsResponse;
import app.tortanix.payload.EnrollmentResponse;

import android.content.Context;
import android.text.TextUtils;

import com.allegion.accesssdk.enums.AlDeviceType;
import com.allegion.accesssdk.enums.AlPayloadState;
import com.allegion.tortanix.models.AccessPayloadsRequestData;
import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.R;
import com.dallanex.kastlesdk.allegion.model.KSBLEAllegionDevice;
import com.dallanex.kastlesdk.ble.bluetooth.KSBLEDeviceScanCallback;
import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;

import java.util.UUID;

import app.sdk.AccessRightsManager;
import app.sdk.AccessSdk;
import app.sdk.DeviceScanner;
import app.sdk.EnrollmentManager;
import app.sdk.PayloadSource;
import app.sdk.PlatinumDevice;
import app.sdk.RightsRequest;

import callback.PayloadListener;
import callback.SearchCallback;
import callbacks.ResultCallback;
import model.AccessDevice;
import model.PayloadState;

public class KSOfflineLockPresenter {

    private static final String logTag = KSOfflineLockPresenter.class.getName();

    /**
     * Evaluated each time a presenter is constructed, so every new presenter runs configureSdk
     * and, when a subscription key is stored, calls AccessSdk.init again; false makes
     * enrollDeviceIfConfigured refuse to enroll.
     */
    private boolean sdkConfigured = configureSdk();

    /**
     * Returns true only once AccessSdk.init has been called. A stored key that is not in UUID form
     * makes UUID.fromString throw IllegalArgumentException, which escapes this method and the
     * presenter's construction.
     */
    private boolean configureSdk() {
        boolean operationFlag = false;
        String allegionSubscriptionKey = KSAppPreference.getAllegionSubscriptionKey();
        if(!TextUtils.isEmpty(allegionSubscriptionKey)) {
            AccessConfig configuration = new AccessConfig();
            configuration.setSubscriptionKey(UUID.fromString(allegionSubscriptionKey));
            configuration.setApplication(DallanexManager.getInstance().getApplication());
            AccessSdk.init(configuration);
            operationFlag = true;
        }else {
            KSLogger.e(null, logTag, "Unable to initialized Allegion SDK Configuration due to null empty value of Allegion Subscription Key");
        }
        return operationFlag;
    }

    /**
     * Enrolls only when configureSdk succeeded; an unconfigured SDK is reported as
     * onSuccess(false), the same signal enrollDevice uses for every failure, so callers cannot
     * tell the causes apart.
     */
    public void enrollDeviceIfConfigured (final KSAllegionInitCallback callback) {
        if(sdkConfigured)
            enrollDevice(callback);
        else {
            KSLogger.e(null, logTag, "Allegion SDK Configuration Not Initialized");
            callback.onSuccess(false);
        }
    }

    /**
     * Enrolls with the stored integration ID and ID token, both of which are required. The outcome
     * arrives through the ResultCallback, and only a successful enrollment stores the enrollment
     * flag before reporting true.
     */
    public void enrollDevice(final KSAllegionInitCallback callback) {
        KSLogger.i(KSOfflineLockPresenter.class, logTag, "enroll Device");

        String integrationID = KSAppPreference.getAllegionIntegrationID();
        String tokenID = KSAppPreference.getAllegionIdToken();
        if (!TextUtils.isEmpty(integrationID) && !TextUtils.isEmpty(tokenID)){
            // Throws IllegalArgumentException if the stored integration ID is not a UUID string;
            // that exception is not turned into onSuccess(false).
            UUID integrationId = UUID.fromString(integrationID);
            EnrollDeviceRequest request = new EnrollDeviceRequest().setIdToken(tokenID).setIntegrationId(integrationId);
            EnrollmentManager enrollment = new EnrollmentManager();
            enrollment.setCallbacks(new ResultCallback<EnrollmentResponse>() {
                @Override
                public void onSuccess(final EnrollmentResponse response) {
                    KSLogger.i(KSOfflineLockPresenter.class, logTag, "Enrollment Success");
                    KSLogger.d(KSOfflineLockPresenter.class, logTag, "Enrollment Success Response : " + response.toString());
                    // The flag is written before the caller is told, so code reacting to
                    // onSuccess(true) already sees it set.
                    KSAppPreference.setAllegionEnrollmentFlag(true);
                    callback.onSuccess(true);
                }
                public void onError(Throwable throwable) {
                    KSLogger.e(KSOfflineLockPresenter.class, logTag, "Enrollment Error Message : " + throwable.getMessage());
                    callback.onSuccess(false);
                }
            });
            // The callbacks are registered first so they are in place before the request is
            // issued.
            enrollment.enrollDevice(request);
        }else {
            KSLogger.e(KSOfflineLockPresenter.class, logTag, "Unable to Enroll Device due to null value of Integration ID or Token ID");
            callback.onSuccess(false);
        }
    }

    /**
     * Pulls the current access rights, where ignoreCache true asks the SDK to skip cached rights.
     * On success the response's rights array is passed on unchecked, so the receiver must handle
     * null or empty arrays, as rightsCallback does.
     */
    public void pullRights(boolean ignoreCache, final KSRightCallback pullRightCallback) {
        KSLogger.i(KSOfflineLockPresenter.class, logTag, "pull rights with ignoreCache: " + ignoreCache);

        RightsRequest pullRights = new RightsRequest().setIgnoreCache(ignoreCache);
        AccessRightsManager manager = new AccessRightsManager();
        manager.setRightsCallback(new ResultCallback<RightsResponse>() {
            @Override
            public void onError(Throwable throwable) {
                KSLogger.e(null, logTag, "AlPullRightsResponse Error" + throwable.getMessage());
                pullRightCallback.onError(throwable);
            }

            @Override
            public void onSuccess(RightsResponse pullRightsResponse) {
                KSLogger.i(null, logTag, "AlPullRightsResponse successful");
                KSLogger.d(null, logTag, "AlPullRightsResponse: " + pullRightsResponse.toString());
                pullRightCallback.onSuccess(pullRightsResponse.getRights());
            }
        });
        manager.pullRights(pullRights);
    }

    /**
     * Pulls the payload for one right with the stored access token. Worked example of the device
     * type choice: a right listing [X, BLE_Platinum] requests BLE_Platinum, while a right listing
     * only [X] requests X.
     */
    public void pullPayload(AccessRight rights, boolean ignoreCache, final KSPayloadCallback payloadCallback) {
        KSLogger.i(KSOfflineLockPresenter.class, logTag, "pull payload with ignoreCache: " + ignoreCache);
        AccessRightsManager manager = new AccessRightsManager();
        String accessToken = KSAppPreference.getAllegionAccessToken();
        if(!TextUtils.isEmpty(accessToken)) {
            // The request carries one device type, BLE_Platinum when the right lists it and
            // otherwise the first listed, so the right must list at least one type.
            AlDeviceType deviceType = rights.getDeviceTypes()[0];
            for (AlDeviceType t : rights.getDeviceTypes()) {
                if (t == AlDeviceType.BLE_Platinum) {
                    deviceType = t;
                    break;
                }
            }
            PayloadRequest request = new PayloadRequest()
                    .setAccessToken(accessToken)
                    .setIgnoreCache(ignoreCache)
                    .setRightId(rights.getRightId())
                    .addRequest(new AccessPayloadsRequestData()
                            .setDeviceType(deviceType));
            manager.setPayloadCallback(new ResultCallback<PayloadResponse>() {
                @Override
                public void onError(final Throwable throwable) {
                    KSLogger.i(KSOfflineLockPresenter.class, logTag, "PullAccessPayload Error" + throwable.getMessage());
                    payloadCallback.onError(throwable);
                }

                @Override
                public void onSuccess(final PayloadResponse response) {
                    AccessPayload[] payloads = response.getPayloads();
                    KSLogger.i(KSOfflineLockPresenter.class, logTag, "PullAccessPayload Response : Success");
                    KSLogger.d(KSOfflineLockPresenter.class, logTag, "PullAccessPayload Response : " + response.toString());
                    // The array is passed on as received; payloadCallback then picks the
                    // BLE_Platinum entry.
                    payloadCallback.onSuccess(payloads);
                }
            });
            manager.pullPayload(request);
        }else {
            KSLogger.i(null, logTag, "Null value of Access Token");
            // The exception is created rather than thrown, so callers see the missing token only
            // through onError and the SDK is never called.
            payloadCallback.onError(new NullPointerException("Null value of Access Token"));
        }

    }

    /**
     * Each call creates a new scanner. Only PlatinumDevice devices reach the callback and other devices
     * found are dropped. Scan errors are logged only and never reach the callback.
     */
    public void startScan(final KSBLEDeviceScanCallback callback, int operationTimeout) {
        KSLogger.i(KSOfflineLockPresenter.class, logTag, "Start Allegion scan");

        DeviceScanner bleScanner = new DeviceScanner();
        bleScanner.setCallback(new SearchCallback() {
            @Override
            public void onAccessDeviceFound(AccessDevice accessDevice) {
                if(accessDevice instanceof PlatinumDevice) {
                    PlatinumDevice device = (PlatinumDevice)accessDevice;
                    // Wraps the SDK device together with the RSSI and Bluetooth hardware address
                    // read from its underlying BLE device at discovery time.
                    KSBLEAllegionDevice allegionDevice = new KSBLEAllegionDevice();
                    allegionDevice.setAllegionDevice(device);
                    allegionDevice.setRssi(device.getBleDevice().getRssi());
                    allegionDevice.setHardwareAddress(device.getBleDevice().getBluetoothDevice().getAddress());
                    callback.onScanBLEDevice(allegionDevice);
                }
            }

            @Override
            public void onScanStateChange(Boolean scanState) {
                KSLogger.d(null, logTag, "onScanStateChange : " + scanState.toString());
            }

            @Override
            public void onError(Throwable throwable) {
                KSLogger.e(null, logTag, "Error: " + throwable.getMessage());
            }
        });
        // Only BLE_Platinum devices are requested, and operationTimeout is handed to the SDK
        // unchanged.
        bleScanner.startScan(new AlDeviceType[] { AlDeviceType.BLE_Platinum }, operationTimeout);
    }

    /**
     * Starts the unlock chain for one device with a new handler, so retry counts, the chosen right
     * and timing never carry over between unlocks. Only exceptions thrown while fetchRights runs
     * are caught here and turned into the generic unlock-failure message; every later outcome
     * reaches callback through the handler.
     */
    public void unlockDevice(PlatinumDevice device, KSAllegionUnlockCallback callback) {
        KSAllegionLockHandler lockHandler = new KSAllegionLockHandler(device, callback);
        try {
            lockHandler.fetchRights();
            KSLogger.i(null, logTag, "Request to unlock allegion device");
        } catch (Exception e) {
            KSLogger.exception(null, logTag, e);
            callback.failure(lockHandler.getString(R.string.notification_error_allegion_unlock_failure));
        }
    }

    public void stopScan() {
        KSLogger.i(KSOfflineLockPresenter.class, logTag, "Allegion scanning stopped");

        // Uses a fresh DeviceScanner rather than the one created in startScan; the stop request
        // names BLE_Platinum, the same type that startScan asks for.
        DeviceScanner bleScanner = new DeviceScanner();
        bleScanner.stopScan(new AlDeviceType[] { AlDeviceType.BLE_Platinum });
    }

    /**
     * Holds the state of one unlock attempt across the asynchronous rights, payload and send
     * callbacks. Each field is written by one step and read by a later one.
     */
    private class KSAllegionLockHandler {

        private KSAllegionUnlockCallback unlockCallback;
        private PlatinumDevice device;
        /**
         * Set when rights are first requested, then reset just before the payload is sent, so the
         * fetch phase and the send phase are timed separately in milliseconds.
         */
        private long startTime;
        /**
         * Each counter goes from 0 to 1 on the first failure of its pull and allows a single
         * retry; a second failure is reported to unlockCallback.
         */
        private int rightsRetries, payloadRetries;
        /**
         * The right chosen from the rights response, kept so that a payload retry asks again for
         * the same right.
         */
        private AccessRight rights;

        KSAllegionLockHandler(PlatinumDevice device, KSAllegionUnlockCallback unlockCallback) {
            this.device = device;
            this.unlockCallback = unlockCallback;
        }

        /**
         * startTime is taken after pullRights is issued, so the first logged duration runs from
         * this point to the choice of a payload, including any retries.
         */
        private void fetchRights() {
            pullRights(false, rightsCallback );
            startTime = System.currentTimeMillis();
        }

        /**
         * A success with no usable right is handled like an error: both get one uncached retry and
         * then report fetch_Rights_Failed. Example: the first pull returns an empty array,
         * rightsRetries becomes 1 and pullRights(true) runs; if that pull also yields nothing
         * usable, the failure is reported.
         */
        private KSRightCallback rightsCallback = new KSRightCallback() {
            @Override
            public void onSuccess(AccessRight[] rightsArray) {
                boolean isSuccess = false;
                if(rightsArray != null && rightsArray.length > 0) {
                    KSLogger.i(null, logTag, "Unlock Lock - Successfully fetched Allegion Rights");

                    // Use the first right that covers a BLE Platinum device
                    AccessRight right = null;
                    // Example: for [null, A with types [X], B with types [X, BLE_Platinum]], the
                    // null is skipped, A has no match so the loop continues, and B is picked and
                    // the loop stops.
                    for (AccessRight candidate : rightsArray) {
                        if (candidate == null) {
                            continue;
                        }
                        AlDeviceType[] types = candidate.getDeviceTypes();
                        for (AlDeviceType t : types) {
                            if (t == AlDeviceType.BLE_Platinum) {
                                right = candidate;
                                break;
                            }
                        }
                        // The inner break only leaves the type loop, so this check decides between
                        // moving to the next candidate and stopping the outer loop.
                        if (right == null) {
                            continue;
                        }
                        break;
                    }
                    if(right != null) {
                        rights = right;
                        // isSuccess only means the payload request was issued; the payload result
                        // itself arrives through payloadCallback.
                        pullPayload(right, false, payloadCallback );
                        isSuccess = true;
                        KSLogger.i(null, logTag, "Unlock Lock - Rights successfully fetched. Pulling Payload...");
                    }else {
                        KSLogger.i(null, logTag, "Unlock Lock - Not find in appropriate rights in response");
                    }
                }else {
                    KSLogger.i(null, logTag, "Unlock Lock - Error in fetching Allegion Rights");
                }
                if(!isSuccess) {
                    // Retry once, bypassing the cache
                    if(rightsRetries == 0) {
                        rightsRetries++;
                        KSLogger.i(null, logTag, "Unlock Lock - Retry to fetch Allegion Rights");
                        pullRights(true, rightsCallback);
                    }else {
                        KSLogger.i(null, logTag, "Unlock Lock - Fail to fetch Allegion Rights");
                        unlockCallback.failure(getString(R.string.notification_error_allegion_fetch_Rights_Failed));
                    }
                }
            }

            @Override
            public void onError(Throwable throwable) {
                KSLogger.e(null, logTag, "Error in fetching Allegion Rights : " + throwable.getMessage());
                if(rightsRetries == 0) {
                    rightsRetries++;
                    KSLogger.i(null, logTag, "Unlock Lock - Retry to fetch Allegion Rights");
                    pullRights(true, rightsCallback);
                }else {
                    unlockCallback.failure(getString(R.string.notification_error_allegion_fetch_Rights_Failed));
                }
            }
        };

        /**
         * Returns an empty string when the app context is unavailable, so failure callbacks then
         * receive an empty message instead of a lookup failure.
         */
        private String getString(int resId) {
            Context context = DallanexManager.getInstance().getAppContext();
            String value = "";
            if(context != null)
                value = context.getString(resId);
            return value;
        }

        /**
         * Mirrors rightsCallback. A response with no BLE_Platinum payload counts as a failure and
         * gets one retry for the stored right with the cache bypassed; after that it reports
         * fetch_Payload_Failed.
         */
        private KSPayloadCallback payloadCallback = new KSPayloadCallback() {

            @Override
            public void onSuccess(AccessPayload[] payloadsArray) {
                boolean isSuccess = false;
                if(payloadsArray != null && payloadsArray.length > 0) {
                    AccessPayload payload = null;
                    // Takes the first BLE_Platinum payload. Example: for [payload for X, payload
                    // for BLE_Platinum], the first is skipped and the second is sent.
                    for (AccessPayload candidate : payloadsArray) {
                        if (candidate.getDeviceType() != AlDeviceType.BLE_Platinum) {
                            continue;
                        }
                        payload = candidate;
                        break;
                    }
                    if(payload != null) {
                        // Milliseconds since fetchRights, narrowed to int for logging.
                        int totalTime = (int)(System.currentTimeMillis() - startTime);
                        KSLogger.i(null, "Reader - Processing","Total time taken in fetching payloads in milliseconds is - "+ totalTime);
                        KSLogger.i(null, logTag, "Unlock Locks : Successfully fetched Allegion Payloads");
                        sendPayload(device, payload);
                        isSuccess = true;
                    }
                }
                if(!isSuccess) {
                    // Retry once, bypassing the cache
                    if(payloadRetries == 0) {
                        payloadRetries++;
                        pullPayload(rights, true, payloadCallback );
                        KSLogger.i(null, logTag, "Unlock Locks : Retry of fetching Allegion Payloads");
                    }else {
                        KSLogger.i(null, logTag, "Unlock Locks : Error in fetching Allegion Payloads");
                        unlockCallback.failure(getString(R.string.notification_error_allegion_fetch_Payload_Failed));
                    }
                }
            }

            @Override
            public void onError(Throwable throwable) {
                KSLogger.e(null, logTag, "Error in fetching Allegion Payloads : " + throwable.getMessage());

                if(payloadRetries == 0) {
                    payloadRetries++;
                    pullPayload(rights, true, payloadCallback );
                    KSLogger.i(null, logTag, "Unlock Locks : Retry of fetching Allegion Payloads");
                }else {
                    unlockCallback.failure(getString(R.string.notification_error_allegion_fetch_Payload_Failed));
                }
            }
        };

        /**
         * The listener is set on the device before sendPayload is called. ACCESS_SUCCESS maps to
         * success, while ACCESS_FAIL, IDLE, a timeout and an error each map to a failure with its
         * own message.
         */
        private void sendPayload(PlatinumDevice device, AccessPayload payload) {
            try {
                PayloadSource sendPayloadListener = new PayloadSource().setPayload(payload);
                // Restarts the timer so the success log measures only the send.
                startTime = System.currentTimeMillis();
                device.setPayloadListener(new PayloadListener() {
                    @Override
                    public void onPayloadStateChange(PayloadState payloadListener) {
                        KSLogger.i(null, logTag, "Unlock Lock - onPayloadStateChange : " + payloadListener.getState());
                        // Only ACCESS_SUCCESS, ACCESS_FAIL and IDLE end the attempt through a
                        // state change; any other state is logged and nothing is reported for it.
                        if(payloadListener.getState() == AlPayloadState.ACCESS_SUCCESS) {
                            int totalTime = (int)(System.currentTimeMillis() - startTime);
                            KSLogger.i(null, "Reader - Processing","Total time taken in sending payloads in milliseconds is - "+ totalTime);
                            unlockCallback.success();
                        }else if (payloadListener.getState() == AlPayloadState.ACCESS_FAIL) {
                            unlockCallback.failure(getString(R.string.notification_error_allegion_payload_access_failed));
                        }else if (payloadListener.getState() == AlPayloadState.IDLE) {
                            unlockCallback.failure(getString(R.string.notification_error_allegion_payload_idle));
                        }
                    }

                    @Override
                    public void onPayloadTimeout(PayloadState payloadListener) {
                        KSLogger.i(null, logTag, "Unlock Lock - onPayloadTimeout");
                        unlockCallback.failure(getString(R.string.notification_error_allegion_payload_timeout));
                    }

                    @Override
                    public void onPayloadError(Throwable throwable) {
                        KSLogger.e(null, logTag, "Unlock Lock - onPayloadError " + throwable.getMessage());
                        unlockCallback.failure(getString(R.string.notification_error_allegion_send_Payload_Failed));
                    }
                });

                device.sendPayload(sendPayloadListener);
            } catch (Exception e) {
                KSLogger.exception(null, logTag, e);
                unlockCallback.failure(getString(R.string.notification_error_allegion_send_Payload_Failed));
            }
        }
    }
}
