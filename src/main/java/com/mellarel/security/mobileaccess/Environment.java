/*
 * Abstraction over the device state that mobile access checks: Bluetooth, location, screen, lock,
 * biometrics and NFC status. It also offers broadcast registration returning a Subscription, and
 * an Observable of mobile access state changes.
 */
package com.mellarel.security.mobileaccess;

import android.content.Context;
import android.content.Intent;

import java.util.Collection;

import rx.Observable;
import rx.functions.Action2;
import rx.Subscription;

/* package */ interface Environment extends NfcStatus {

  Subscription addBroadcastReceiver(String action, Action2<Context, Intent> callback);

  Collection<MobileAccessState> getMobileAccessStates();

  boolean isBiometricsEnrolled();

  boolean isBluetoothEnabled();

  boolean isBluetoothScanningAvailable();

  boolean isDeviceLocked();

  boolean isDeviceSupported();

  boolean isLocationEnabled();

  boolean isLocationPermissionsEnabled();

  boolean isScreenOn();

  Observable mobileAccessStatesChanged();
}
