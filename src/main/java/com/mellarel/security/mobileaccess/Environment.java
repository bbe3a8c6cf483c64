package com.mellarel.security.mobileaccess;

import java.util.Collection;

import rx.Observable;
import rx.functions.c_2;
import rx.i0_2;

/* package */ interface Environment extends NfcStatus {

  i0_2 addBroadcastReceiver(String action, c_2 callback);

  /**
   * Returned as a Collection, so callers should not rely on ordering.
   */
  Collection<MobileAccessState> getMobileAccessStates();

  boolean isBiometricsEnrolled();

  boolean isBluetoothEnabled();

  boolean isBluetoothScanningAvailable();

  boolean isDeviceLocked();

  boolean isDeviceSupported();

  boolean isLocationEnabled();

  boolean isLocationPermissionsEnabled();

  boolean isScreenOn();

  /**
   * Untyped Observable, so subscribers must cast what it emits.
   */
  Observable mobileAccessStatesChanged();
}
