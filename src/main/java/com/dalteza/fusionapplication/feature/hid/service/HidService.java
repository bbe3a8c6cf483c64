/*
 * An Android service, both bound and started, that keeps mobile-key access running. On create it
 * takes the mobile keys and scan configuration from the application and sends the SDK startup. The
 * first plain start command puts it in the foreground with a stop action, registers for BLE reader
 * and HCE connection events and for NFC, Bluetooth and screen broadcasts, and starts BLE scanning
 * when keys exist. Adapter changes start or stop BLE scanning and HCE sessions and are passed to
 * HidNfcBtListener when one is set. Startup and stop events reach HidServiceListener as code
 * pairs, and onDestroy stops both channels and unregisters everything.
 */
package com.dalteza.fusionapplication.feature.hid.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.nfc.NfcAdapter;
import android.os.Binder;
import android.os.IBinder;

import com.dalteza.fusionapplication.utility.AppUiUtils;
import com.dalteza.fusionapplication.utility.ValidationUtils;
import com.selbevia.origo.OrigoKeysApiFactory;
import com.selbevia.origo.api.OrigoMobileKeys;
import com.selbevia.origo.api.OrigoMobileKeysCallback;
import com.selbevia.origo.api.OrigoMobileKeysException;
import com.selbevia.origo.api.OrigoReaderConnectionInfoType;
import com.selbevia.origo.api.ble.OrigoOpeningResult;
import com.selbevia.origo.api.ble.OrigoOpeningStatus;
import com.selbevia.origo.api.ble.OrigoOpeningType;
import com.selbevia.origo.api.ble.OrigoReader;
import com.selbevia.origo.api.ble.OrigoReaderConnectionCallback;
import com.selbevia.origo.api.ble.OrigoReaderConnectionListener;
import com.selbevia.origo.api.ble.OrigoScanConfiguration;
import com.selbevia.origo.api.hce.OrigoHceConnectionCallback;
import com.selbevia.origo.api.hce.OrigoHceConnectionListener;
import com.london.fenchurch.R;

import hidhelper.HidHelper;

import hidlistener.HidNfcBtListener;
import hidlistener.HidServiceListener;

import mobilekeys.MobileKeysHelper;

import timber.log.Timber;

public class HidService extends Service implements OrigoReaderConnectionListener, OrigoHceConnectionListener {
    private final String TAG = HidService.class.getName();

    private OrigoMobileKeys mobileKeys;
    private HidServiceListener iHidService;

    private HidNfcBtListener iHidNFCAndBTListener;
    private OrigoKeysApiFactory mobileKeysApiFactory;

    private OrigoReaderConnectionCallback readerConnectionCallback;
    private OrigoHceConnectionCallback hceConnectionCallback;
    private OrigoScanConfiguration scanConfiguration;

    private boolean isRunning;
    private boolean isHidReceiverRegistered;
    private boolean notifyHidSdkAboutAppStartup;

    private final IBinder binder = new LocalBinder();


    private void onHidServiceCreated() {
        // The cast throws ClassCastException unless the application implements
        // OrigoKeysApiFactory.
        this.mobileKeysApiFactory = (OrigoKeysApiFactory) getApplication();
        this.mobileKeys = this.mobileKeysApiFactory.getMobileKeys();
        this.scanConfiguration = this.mobileKeysApiFactory.getOrigoScanConfiguration();
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            int state = -1;

            // The first switch turns an adapter action into a state. Screen actions are handled
            // here and leave state at -1, which matches no case below.
            switch (action) {
                case NfcAdapter.ACTION_ADAPTER_STATE_CHANGED:
                    // A missing extra is treated as NFC off.
                    state = intent.getIntExtra(NfcAdapter.EXTRA_ADAPTER_STATE, NfcAdapter.STATE_OFF);
                    break;

                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                    break;

                case Intent.ACTION_USER_PRESENT:
                case Intent.ACTION_SCREEN_OFF:
                    HidHelper.handleScreenAction(context, action);
                    break;

                default:
            }

            // 1 = NFC adapter, 2 = Bluetooth adapter
            switch (state) {
                // Bluetooth and NFC state constants share one switch. The compiler rejects
                // duplicate case values, so each state reaches exactly one branch.
                case BluetoothAdapter.STATE_ON:
                    if (iHidNFCAndBTListener != null) {
                        iHidNFCAndBTListener.onStateChanged(2, true);
                    }

                    // Scanning resumes only when endpoint setup is complete and at least one key
                    // is listed.
                    if (isEndpointSetUpComplete() && isHidMobileKeysAvailable()) {
                        HidHelper.startBleScanning(getApplicationContext());
                    }
                    break;

                case BluetoothAdapter.STATE_OFF:
                    if (iHidNFCAndBTListener != null) {
                        iHidNFCAndBTListener.onStateChanged(2, false);
                    }
                    HidHelper.stopBleScanning();
                    break;

                case NfcAdapter.STATE_OFF:
                    HidHelper.stopHceSession();
                    if (iHidNFCAndBTListener != null) {
                        iHidNFCAndBTListener.onStateChanged(1, false);
                    }
                    break;

                case NfcAdapter.STATE_ON:
                    if (isEndpointSetUpComplete() && isHidMobileKeysAvailable()) {
                        HidHelper.startHceSession(getApplicationContext());
                    }
                    if (iHidNFCAndBTListener != null) {
                        iHidNFCAndBTListener.onStateChanged(1, true);
                    }
                    break;
            }
        }
    };

    private void registerHidReceiver() {
        // The flag stops double registration. It is set only when registerReceiver is actually
        // called, so a skipped call can be retried later.
        if (!isHidReceiverRegistered) {
            IntentFilter filter = new IntentFilter();

            filter.addAction(Intent.ACTION_USER_PRESENT);
            filter.addAction(Intent.ACTION_SCREEN_OFF);

            // listen for NFC adapter state changes
            if (NfcAdapter.getDefaultAdapter(getApplicationContext()) != null) {
                filter.addAction(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED);
            }

            // listen for Bluetooth adapter state changes
            if (BluetoothAdapter.getDefaultAdapter() != null) {
                filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            }

            // Without usable NFC or Bluetooth nothing is registered and the flag stays false.
            if (HidHelper.canUseNfc(getApplicationContext()) || HidHelper.canUseBluetooth()) {
                if (mReceiver != null) {
                    registerReceiver(mReceiver, filter);
                    isHidReceiverRegistered = true;
                }
            }
        }
    }

    private void unregisterHidReceiver() {
        // The flag guard matters because Android's unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        if (mReceiver != null && isHidReceiverRegistered) {
            unregisterReceiver(mReceiver);
            isHidReceiverRegistered = false;
        }
    }

    private void resetAll() {
        this.notifyHidSdkAboutAppStartup = false;
    }

    public void applicationStartup() {
        // After one successful startup, later calls skip the SDK and report (2, 1000) straight
        // away. A failure leaves the flag false, so the next call retries, and failures are only
        // logged, never reported to the listener.
        if (this.notifyHidSdkAboutAppStartup) {
            if (iHidService != null) {
                iHidService.onHidServiceUpdate(2, 1000);
            }
            return;
        }

        this.mobileKeys.applicationStartup(new OrigoMobileKeysCallback() {
            public void handleMobileKeysTransactionCompleted() {
                HidService.this.notifyHidSdkAboutAppStartup = true;
                if (iHidService != null) {
                    iHidService.onHidServiceUpdate(2, 1000);
                }
            }

            public void handleMobileKeysTransactionFailed(OrigoMobileKeysException error) {
                Timber.e(error, "Application startup failed: %s", error.getErrorCode());
            }
        });
    }

    public boolean isEndpointSetUpComplete() {
        boolean flag = false;

        try {
            // An SDK exception is reported as false.
            flag = this.mobileKeys.isEndpointSetupComplete();
        } catch (OrigoMobileKeysException e) {
            e.printStackTrace();
            Timber.e(e, "isEndpointSetUpComplete() exception");
        }
        return flag;
    }

    public boolean isHidMobileKeysAvailable() {
        boolean available = false;

        try {
            // True only when the key list has items. An exception is reported as false.
            available = ValidationUtils.hasItems(this.mobileKeys.listMobileKeys());
        } catch (OrigoMobileKeysException e) {
            e.printStackTrace();
        }

        return available;
    }

    // overridden methods
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        isRunning = false;
        onHidServiceCreated();
        // If no listener is set when startup completes, the success is only recorded in the flag,
        // and a later applicationStartup call reports it.
        applicationStartup();
    }

    @Override
    public void onDestroy() {
        // Scanning and HCE stop before the receivers go, and super.onDestroy runs last.
        isRunning = false;
        HidHelper.stopBleScanning();
        HidHelper.stopHceSession();

        unregisterHidReceiver();
        if (readerConnectionCallback != null) {
            readerConnectionCallback.unregisterReceiver();
        }
        if (hceConnectionCallback != null) {
            hceConnectionCallback.unregisterReceiver();
        }
        resetAll();

        super.onDestroy();
    }

    @Override
    public void onHceSessionClosed(int i) {
    }

    @Override
    public void onHceSessionInfo(OrigoReaderConnectionInfoType infoType) {
    }

    @Override
    public void onHceSessionOpened() {
        // The same three steps run when an HCE session opens and when a BLE reader connection
        // closes; only the toast text differs.
        MobileKeysHelper.clearReaderState();
        HidHelper.updateReaderNotification(getApplicationContext());
        AppUiUtils.showToast(getApplicationContext(), this.getString(R.string.hid_nfc_communication_with_reader));
    }

    @Override
    public void onReaderConnectionClosed(OrigoReader reader, OrigoOpeningResult result) {
        MobileKeysHelper.clearReaderState();
        HidHelper.updateReaderNotification(getApplicationContext());
        AppUiUtils.showToast(getApplicationContext(), this.getString(R.string.hid_bluetooth_communication_with_reader));
    }

    @Override
    public void onReaderConnectionFailed(OrigoReader reader, OrigoOpeningType type, OrigoOpeningStatus status) {
        AppUiUtils.showToast(getApplicationContext(), this.getString(R.string.hid_bluetooth_communication_with_reader_failed));
    }

    @Override
    public void onReaderConnectionOpened(OrigoReader reader, OrigoOpeningType type) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The stop action reports (3, 1001) and then stops the service, which leaves the cleanup
        // to onDestroy. The same action string is passed to buildNotification below.
        if (intent != null && "stop_hid_monitor_service".equalsIgnoreCase(intent.getAction())) {
            if (iHidService != null) {
                iHidService.onHidServiceUpdate(3, 1001);
            }
            stopSelf();
        } else if (intent != null && "stop_hid_bt_service".equalsIgnoreCase(intent.getAction())) {
            // Only BLE scanning stops; the service and HCE keep running.
            HidHelper.stopBleScanning();
        } else {
            // Any other start, including a null intent, does the foreground setup once per running
            // period, guarded by isRunning.
            if (!isRunning) {
                Context applicationContext = getApplicationContext();
                Resources resources = applicationContext.getResources();
                startForeground(1,
                        HidHelper.buildNotification(applicationContext, "stop_hid_monitor_service",
                                resources.getString(R.string.hid_notification_title_hid_monitor_service),
                                resources.getString(R.string.hid_notification_title_hid_monitor_service_description),
                                resources.getString(R.string.hid_notification_action_title_stop_service)));
                isRunning = true;
                this.readerConnectionCallback = new OrigoReaderConnectionCallback(applicationContext);
                this.readerConnectionCallback.registerReceiver(this);
                this.hceConnectionCallback = new OrigoHceConnectionCallback(applicationContext);
                this.hceConnectionCallback.registerReceiver(this);
                registerHidReceiver();
                // Only BLE scanning is started here; HCE waits for an NFC state change or
                // startScanning.
                if (isHidMobileKeysAvailable()) {
                    HidHelper.startBleScanning(applicationContext);
                }
            }
        }


        // Returns the base Service's default start mode.
        return super.onStartCommand(intent, flags, startId);
    }

    public void setHidServiceListener(HidServiceListener iHidService) {
        this.iHidService = iHidService;
    }


    /**
     * Does nothing unless endpoint setup is complete. With keys it enables scanning and starts BLE
     * and HCE; without keys it disables scanning. Any exception is printed and swallowed.
     */
    public void startScanning() {
        if (isEndpointSetUpComplete()) {
            try {
                if (ValidationUtils.hasItems(mobileKeys.listMobileKeys())) {
                    MobileKeysHelper.setScanningEnabled(getApplicationContext(), true, true);
                    HidHelper.startBleScanning(getApplicationContext());
                    HidHelper.startHceSession(getApplicationContext());
                    registerHidReceiver();
                } else {
                    MobileKeysHelper.setScanningEnabled(getApplicationContext(), false, false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * For in-process binding only: it hands out the service instance so clients can call
     * setHidServiceListener, applicationStartup or startScanning directly.
     */
    public class LocalBinder extends Binder {
        public HidService getService() {
            return HidService.this;
        }
    }
}
