/*
 * Reports whether the device is ready for mobile access by querying Android system services
 * (Bluetooth LE feature, Bluetooth adapter, location providers and permissions, keyguard,
 * displays), the NfcStatus helper and FidoService credential availability. getMobileAccessStates
 * adds one state for each failed check, and isBluetoothScanningAvailable reads that list and adds
 * a background-location rule for Android Q and later. mobileAccessStatesChanged merges system
 * broadcasts, credential events and foreground events into one stream that recomputes the full
 * list and emits only when it changes, delivered on the main-thread scheduler. Broadcast receivers
 * are tied to Subscription objects, so unsubscribing unregisters them.
 */
package com.mellarel.security.mobileaccess;

import android.Manifest;
import android.app.Activity;
import android.app.KeyguardManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.display.DisplayManager;
import android.location.LocationManager;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.view.Display;

import androidx.core.content.ContextCompat;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import rx.subscriptions.Subscriptions;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.Collection;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action2;
import rx.functions.Func1;
import rx.functions.Func2;

class DefaultEnvironment implements Environment {

    private static final Logger LOG = LoggerFactory.getLogger(DefaultEnvironment.class);

    private final Context mContext;
    private final NfcStatus mNfcStatus;
    private final FidoService mFidoService;
    private final ActivityMonitoringService mActivityMonitoringService;

    DefaultEnvironment(Context context, NfcStatus nfcStatus, FidoService fidoService, ActivityMonitoringService activityMonitoringService) {
        this.mContext = context;
        this.mNfcStatus = nfcStatus;
        this.mFidoService = fidoService;
        this.mActivityMonitoringService = activityMonitoringService;
    }

    /**
     * Location checks apply only from API 23; on older versions the location methods return true.
     */
    private boolean isLocationRequired() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * API 21 is the lowest version this code treats as supported.
     */
    private boolean isVersionCorrect() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Maps every element to 0 so streams of different element types can be merged into one Integer
     * stream.
     */
    @SuppressWarnings("unchecked")
    private static <T> Observable<Integer> toZeroes(Observable<T> o) {
        return o.map(new Func1<T, Integer>() {
            @Override
            public Integer call(T ignored) {
                return 0;
            }
        });
    }

    @Override
    public Subscription addBroadcastReceiver(final String action, final Action2<Context, Intent> listener) {
        // The same context captured here is used for both registration and unregistration.
        final Context sourceContext = mContext;
        final BroadcastReceiver br = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                listener.call(context, intent);
            }
        };
        sourceContext.registerReceiver(br, new IntentFilter(action));
        // Unsubscribing unregisters the receiver; a RuntimeException from unregisterReceiver, such
        // as one from a second unsubscribe, is logged instead of thrown.
        return Subscriptions.create(new Action0() {
            @Override
            public void call() {
                try {
                    sourceContext.unregisterReceiver(br);
                } catch (RuntimeException e) {
                    LOG.error("unregisterReceiver error", e);
                }
            }
        });
    }

    @Override
    public Collection<MobileAccessState> getMobileAccessStates() {
        // An empty result means every check passed; the order of states follows the order of the
        // checks below.
        ArrayList<MobileAccessState> states = new ArrayList<>();

        if (!isDeviceSupported()) {
            states.add(MobileAccessState.ERROR_NO_BLE_FEATURE);
        }

        if (!isVersionCorrect()) {
            states.add(MobileAccessState.ERROR_UNSUPPORTED_OS_VERSION);
        }

        if (!mFidoService.hasCredentials()) {
            states.add(MobileAccessState.ERROR_NO_CREDENTIALS);
        }

        if (!isLocationEnabled()) {
            states.add(MobileAccessState.BLE_ERROR_LOCATION_SERVICE_DISABLED);
        }

        if (!isLocationPermissionsEnabled()) {
            states.add(MobileAccessState.BLE_ERROR_NO_LOCATION_PERMISSION);
        }

        if (!isBluetoothEnabled()) {
            states.add(MobileAccessState.BLE_ERROR_DISABLED);
        }

        // NFC yields at most one state: NO_NFC_FEATURE when there is no NFC hardware,
        // NFC_ERROR_DISABLED when it is present but off.
        if (!isNfcCapable()) {
            states.add(MobileAccessState.NO_NFC_FEATURE);
        }

        if (isNfcCapable() && !isNfcCapableAndEnabled()) {
            states.add(MobileAccessState.NFC_ERROR_DISABLED);
        }

        return states;
    }

    @Override
    public boolean isBiometricsEnrolled() {
        FingerprintManagerCompat biometricSupport = FingerprintManagerCompat.from(mContext);
        // True only when fingerprint hardware exists and at least one fingerprint is enrolled.
        return biometricSupport.isHardwareDetected() && biometricSupport.hasEnrolledFingerprints();
    }

    @Override
    public boolean isBluetoothEnabled() {
        final BluetoothManager manager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        final BluetoothAdapter adapter = manager.getAdapter();
        // getAdapter returns null on devices without Bluetooth, which counts as disabled.
        return (adapter != null) && adapter.isEnabled();
    }

    @Override
    public boolean isBluetoothScanningAvailable() {
        // Any general or Bluetooth error blocks scanning; the NFC states fall through the switch
        // and are ignored.
        for (MobileAccessState state : getMobileAccessStates()) {
            switch (state) {
                case ERROR_UNSUPPORTED_OS_VERSION:
                case ERROR_NO_CREDENTIALS:
                case ERROR_NO_BLE_FEATURE:
                case BLE_ERROR_LOCATION_SERVICE_DISABLED:
                case BLE_ERROR_NO_LOCATION_PERMISSION:
                case BLE_ERROR_DISABLED:
                    return false;
                case NO_NFC_FEATURE:
                case NFC_ERROR_DISABLED:
            }
        }

        // Below Android Q no further check is made; from Q a foreground activity is enough, and
        // otherwise background location must not be denied.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return true;
        } else {
            if (mActivityMonitoringService.hasActiveActivity()) {
                return true;
            } else {
                return mContext.checkSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_DENIED;
            }
        }
    }

    @Override
    public boolean isDeviceLocked() {
        final KeyguardManager keyguardManager = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager.inKeyguardRestrictedInputMode();
    }

    @Override
    public boolean isDeviceSupported() {
        return mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    @Override
    public boolean isLocationEnabled() {
        // True when location is not required on this version or when either the network or the GPS
        // provider is on.
        final LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        // Required since Marshmallow M.
        return !isLocationRequired() || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) || locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    @Override
    public boolean isLocationPermissionsEnabled() {
        // Two branches: from Android Q fine location is checked, on earlier versions coarse
        // location, and both are skipped below API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Android Q and later checks ACCESS_FINE_LOCATION.
            return !isLocationRequired() || (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
        }

        // Required since Marshmallow (M).
        return !isLocationRequired() || (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }

    @Override
    public boolean isNfcCapable() {
        return mNfcStatus.isNfcCapable();
    }

    @Override
    public boolean isNfcCapableAndEnabled() {
        return mNfcStatus.isNfcCapableAndEnabled();
    }

    @Override
    public boolean isScreenOn() {
        DisplayManager dm = (DisplayManager) mContext.getSystemService(Context.DISPLAY_SERVICE);
        // The screen counts as on when any display is in a state other than STATE_OFF, so a dozing
        // display also counts.
        for (Display display : dm.getDisplays()) {
            if (display.getState() != Display.STATE_OFF) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Observable<Collection<MobileAccessState>> mobileAccessStatesChanged() {
        // Each subscriber registers its own receiver for location, Bluetooth and NFC state
        // broadcasts, and unsubscribing unregisters it.
        Observable<Intent> intentObservable = Observable.create(new Observable.OnSubscribe<Intent>() {
            @Override
            public void call(final Subscriber<? super Intent> observer) {
                final BroadcastReceiver receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        observer.onNext(intent);
                    }
                };
                IntentFilter filter = new IntentFilter();
                filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
                filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
                filter.addAction(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED);
                mContext.registerReceiver(receiver, filter);
                observer.add(Subscriptions.create(new Action0() {
                    @Override
                    public void call() {
                        mContext.unregisterReceiver(receiver);
                    }
                }));
            }
        });

        // Each time the app returns to the foreground the location permission is re-read;
        // distinctUntilChanged forwards only changes, so false, false, true becomes false, true.
        Observable<Boolean> gotActivityObservable = mActivityMonitoringService.applicationEnteredForeground().map(new Func1<Activity, Boolean>() {
            @Override
            public Boolean call(Activity ignored) {
                return isLocationPermissionsEnabled();
            }
        }).distinctUntilChanged();

        /* Combine these events and produce the full MobileAccessState set when any of the inputs change.
         * Distinct check avoids any noise by filtering out calls with repeated collections. */
        return Observable.merge(toZeroes(mFidoService.credentialAvailabilityChanged()), toZeroes(intentObservable), toZeroes(gotActivityObservable))
                .map(new Func1<Integer, Collection<MobileAccessState>>() {
                    // Every event, whatever its source, triggers a full recomputation of the state
                    // list.
                    @Override
                    public Collection<MobileAccessState> call(Integer ignored) {
                        return getMobileAccessStates();
                    }
                })
                .distinctUntilChanged(new Func2<Collection<MobileAccessState>, Collection<MobileAccessState>, Boolean>() {
                    @Override
                    public Boolean call(Collection<MobileAccessState> mobileAccessStates, Collection<MobileAccessState> otherStates) {
                        // Lists are compared by equals, which depends on order; the order is
                        // stable because getMobileAccessStates always runs the checks in the same
                        // sequence.
                        return mobileAccessStates.equals(otherStates);
                    }
                })
                .observeOn(Clock.wrap(AndroidMainThreadScheduler.instance()));
    }
}
