/*
 * The service advertises the self presence over BLE so that nearby fixtures can pick up this
 * device. enable checks the signal setting and the Bluetooth adapter, marks the start as
 * requested, and then asks PresenceManager for the self presence asynchronously. advertise then
 * starts advertising the presence id as ROAMING service data, and the callback reports success or
 * failure through lastError and sendStatus. Two flags coordinate this: requested means a start is
 * wanted or pending, and advertising means the system confirmed it. stopAdvertising clears both,
 * so a start that succeeds late, or a self presence that arrives late, is dropped.
 */
package co.rallaro.sdk.services;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelUuid;

import co.rallaro.sdk.ProxySDK;
import co.rallaro.sdk.api.Presence;
import co.rallaro.sdk.api.http.ApiCallback;
import co.rallaro.sdk.util.Hex;

import timber.log.Timber;

/**
 * Advertises the self presence id under the ROAMING service, so that fixtures can recognise this
 * device for auto-unlock. Started, bound and stopped by ProxySDK like the scanner.
 */
public class BleAdvertiserService extends BaseService {

    private BluetoothLeAdvertiser advertiser;
    private boolean advertising;
    private boolean requested;

    private final AdvertiseCallback callback = new AdvertiseCallback() {
        @Override
        public void onStartSuccess(AdvertiseSettings settingsInEffect) {
            // The start was cancelled while still pending, so the advertisement is stopped as soon
            // as it comes up and no status is sent.
            if (!requested) {
                if (advertiser != null) advertiser.stopAdvertising(this);
                return;
            }
            Timber.i("BLE Advertiser started");
            advertising = true;
            lastError = 0;
            sendStatus();
        }

        @Override
        public void onStartFailure(int errorCode) {
            Timber.w("BLE Advertiser failed to start, errorCode=%d", errorCode);
            advertising = false;
            // The system's AdvertiseCallback failure code becomes lastError, so isEnabled reports
            // false.
            lastError = errorCode;
            sendStatus();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Posts the foreground notification first, which a service started through
        // startForegroundService must do promptly.
        startForeground(BleAdvertiserService.class);
        ProxySDK.init(this);
        BaseService.onServiceCreated(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The command runs later on the main looper rather than inside onStartCommand. Because of
        // START_STICKY the system may restart the service with a null intent, which
        // StartCommandRunnable treats as enable.
        new Handler(Looper.getMainLooper()).post(new StartCommandRunnable(this, intent));
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        stopAdvertising();
        super.onDestroy();
    }

    @Override
    public boolean handleMessage(Message message) {
        return false;
    }

    @Override
    public void enable() {
        // With the signal setting off, the service stops itself instead of advertising.
        if (!ProxySDK.getComponent().signalEnabledSetting().get()) {
            Timber.w("Proxy signal is not enabled, stopping advertiser");
            BaseService.stop(new Intent(ProxySDK.getComponent().context(), BleAdvertiserService.class));
            return;
        }
        // Already confirmed as advertising; a start that is requested but not yet confirmed does
        // not return here.
        if (advertising) return;
        BluetoothManager bm = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = bm != null ? bm.getAdapter() : null;
        if (adapter == null || !adapter.isEnabled()) {
            lastError = 17;
            sendStatus();
            return;
        }
        advertiser = adapter.getBluetoothLeAdvertiser();
        if (advertiser == null) {
            lastError = 19;
            sendStatus();
            return;
        }
        // The self presence is fetched from the access server when none is cached (or it expired).
        requested = true;
        ProxySDK.getComponent().presenceManager().getSelf(new ApiCallback<Presence>() {
            @Override
            public void onSuccess(Presence self) {
                advertise(self);
            }

            @Override
            public void onFailure(Throwable error) {
                advertise(null);
            }
        });
    }

    private void advertise(Presence self) {
        // Drops the result when the advertisement is already running or when a stop cleared
        // requested while getSelf was pending.
        if (advertising || !requested) return;
        if (self == null || self.id == null) {
            // A missing self presence or id, including a failed getSelf, is reported as error code
            // 16 with no advertisement.
            lastError = 16;
            sendStatus();
            return;
        }
        ParcelUuid roaming = new ParcelUuid(AssignedNumbers.Service.ROAMING.uuid);
        // Non-connectable, low-power advertising, since the advertisement only needs to be seen
        // and never connected to.
        AdvertiseSettings settings = new AdvertiseSettings.Builder()
                .setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_POWER)
                .setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_MEDIUM)
                .setConnectable(false)
                .build();
        AdvertiseData data = new AdvertiseData.Builder()
                .addServiceUuid(roaming)
                .addServiceData(roaming, Hex.decodeHex(self.id))
                .build();
        advertiser.startAdvertising(settings, data, callback);
    }

    @Override
    public void disable(int errorCode) {
        stopAdvertising();
        lastError = errorCode;
        sendStatus();
    }

    @Override
    public void toggle() {
        // Stops any current or pending advertisement and then runs the full enable path again,
        // setting check included.
        stopAdvertising();
        enable();
    }

    @Override
    public boolean isEnabled() {
        // True only after the system confirmed the start and while no error is recorded.
        return advertising && lastError == 0;
    }

    @Override
    public boolean getEnabledState() {
        // Reports the user's signal setting, not whether advertising is actually running.
        return ProxySDK.getComponent().signalEnabledSetting().get();
    }

    private void stopAdvertising() {
        // stopAdvertising is called on the system only when a start was confirmed or requested;
        // both flags are cleared either way.
        if (advertiser != null && (advertising || requested)) {
            advertiser.stopAdvertising(callback);
        }
        advertising = false;
        requested = false;
    }
}
