/*
 * Wraps Android Bluetooth LE scanning in an RxJava Observable that emits one
 * BluetoothAdvertisement per scan result. scan(mode) first rules out the quiet mode, unavailable
 * scanning and pre-Lollipop devices. Only then does it build the Lollipop scan. That scan filters
 * on the door service plus one mobile reader service per facility id held since construction. It
 * fails when the platform reports a scan failure, or when the Environment's state stream reports
 * that scanning is no longer available. Unsubscribing stops the platform scan and drops the state
 * listener. The listener overload of scan only adapts the Observable to callbacks.
 */
package com.mellarel.security.mobileaccess;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Build;
import android.os.ParcelUuid;
import android.text.TextUtils;

import rx.subscriptions.Subscriptions;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;

class BluetoothScanner implements BluetoothAdvertisementScanner {
    private static final Logger LOG = LoggerFactory.getLogger(BluetoothScanner.class);

    private final Environment mEnvironment;
    private final BluetoothAdapter mBluetoothAdapter;
    /**
     * The array reference is stored, not copied, so later changes to the caller's array change the
     * filters of the next scan.
     */
    private int[] mRegisteredFacilityIds;

    BluetoothScanner(Context androidContext, Environment env, int[] registeredFacilityIds) {
        mEnvironment = env;

        BluetoothManager bluetoothManager =
                (BluetoothManager) androidContext.getSystemService(Context.BLUETOOTH_SERVICE);

        // The adapter is fetched once here and reused for every scan, so each call to
        // getBluetoothLeScanner reflects the adapter's current state.
        mBluetoothAdapter = bluetoothManager.getAdapter();
        mRegisteredFacilityIds = registeredFacilityIds;
    }

    @SuppressLint("Assert")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private Observable<BluetoothAdvertisement> startScanForLollipopAndAbove(final BluetoothScanMode mode, final int[] facilityIds) {
        // Observable.create runs call once per subscription, so every subscriber starts its own
        // platform scan and its own state listener.
        return Observable.create(new Observable.OnSubscribe<BluetoothAdvertisement>() {
            @Override public void call(final Subscriber<? super BluetoothAdvertisement> subscriber) {
                // Fail the scan once bluetooth scanning becomes unavailable
                final Subscription stateListener = mEnvironment.mobileAccessStatesChanged().subscribe(new Action1<Collection<MobileAccessState>>() {
                    @Override public void call(Collection<MobileAccessState> mobileAccessStates) {
                        // The decision rests only on isBluetoothScanningAvailable. The emitted
                        // collection is used just to build the message, for example "Bluetooth
                        // became unavailable (states: A, B)".
                        if(!mEnvironment.isBluetoothScanningAvailable()) {
                            ArrayList<String> states = new ArrayList<String>(mobileAccessStates.size());
                            for (MobileAccessState s : mobileAccessStates) {
                                states.add(s.name());
                            }
                            subscriber.onError(new BluetoothScannerException("Bluetooth became unavailable (states: " + TextUtils.join(", ", states) + ")"));
                        }
                    }
                });

                final ScanCallback scanCallback = new ScanCallback() {

                    @Override public void onScanFailed(int errorCode) {
                        subscriber.onError(new BluetoothScannerException("Scan failed with error (code: " + errorCode + ")"));
                    }

                    // callbackType is ignored and nothing is de-duplicated here, so each platform
                    // callback becomes exactly one onNext.
                    @Override public void onScanResult(int callbackType, ScanResult result) {
                        final DefaultBluetoothPeripheral peripheral = new DefaultBluetoothPeripheral(result.getDevice());
                        BluetoothAdvertisement advert = new BluetoothAdvertisement(peripheral, result, 0.0);
                        subscriber.onNext(advert);
                    }

                };
                // Filter for all advertisements that expose the door service or the mobile reader service for any configured facility
                final List<ScanFilter> filterList = new ArrayList<>();
                // A result matching any filter in the list is reported. Facility ids {7, 9} give
                // three filters; an empty id array leaves only the door service filter.
                filterList.add(new ScanFilter.Builder().setServiceUuid(new ParcelUuid(Util.DOOR_SERVICE_UUID)).build());
                for (int id: facilityIds) {
                    filterList.add(new ScanFilter.Builder().setServiceUuid(new ParcelUuid(Util.mobileReaderServiceUuid(id))).build());
                }
                // mode.getValue() is handed straight to ScanSettings, so each BluetoothScanMode
                // must map to a platform scan mode value.
                final ScanSettings scanSettings = new ScanSettings.Builder().setScanMode(mode.getValue()).build();

                LOG.info("Scanning started");
                // This runs only after scan() has confirmed scanning was available when the
                // Observable was built.
                mBluetoothAdapter.getBluetoothLeScanner().startScan(filterList, scanSettings, scanCallback);
                // The teardown runs when the subscriber unsubscribes. It is registered after
                // startScan so that it always has a started callback to stop.
                subscriber.add(Subscriptions.create(new Action0() {
                    @Override public void call() {
                        // can occur if bluetooth was disabled while the scanner was still in use
                        if (mBluetoothAdapter.getBluetoothLeScanner() != null) {
                            LOG.info("Scanning stopped");
                            mBluetoothAdapter.getBluetoothLeScanner().stopScan(scanCallback);
                        }
                        // The state listener is released even when the scanner has gone, so it
                        // cannot outlive the scan.
                        stateListener.unsubscribe();
                    }
                }));
            }
        });
    }

    /**
     * The returned Subscription is not kept, so a scan started through this overload is stopped
     * only by an error reaching the subscriber.
     */
    @Override
    public void scan(BluetoothScanMode mode, final BluetoothAdvertisementListener listener) {
        scan(mode).subscribe(new NextErrorSubscriber<BluetoothAdvertisement>() {
            @Override
            public void onNext(BluetoothAdvertisement advertisement) {
                listener.onBluetoothAdvertisement(advertisement);
            }

            @Override
            public void onError(Throwable errorIsTerminal) {
                listener.onBluetoothAdvertisementError(errorIsTerminal);
            }
        });
    }

    /**
     * The checks run in this order, so BACKGROUND_SCREEN_ON yields never() even when BLE is
     * unavailable. never() emits nothing, not even completion.
     */
    public Observable<BluetoothAdvertisement> scan(BluetoothScanMode mode) {
        // No scanning is done in BACKGROUND_SCREEN_ON mode
        if(mode.equals(BluetoothScanMode.BACKGROUND_SCREEN_ON)) {
            return Observable.never();
        }

        // Availability is checked when scan is called, not when the result is subscribed to.
        if(!mEnvironment.isBluetoothScanningAvailable()) {
            return Observable.error(new BluetoothScannerException("Unable to start scanning due to BLE scanning being unavailable"));
        }

        // LOLLIPOP is API level 21, the first level with BluetoothLeScanner and ScanFilter.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return startScanForLollipopAndAbove(mode, mRegisteredFacilityIds);
        } else {
            // Unable to start scanning due to being in a version less than API level 21
            return Observable.error(new BluetoothScannerException("Unable to start scan due to incorrect version"));
        }
    }
}
