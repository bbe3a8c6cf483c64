/*
 * Extends a reader with its advertised path-loss thresholds and measured path loss, its distance,
 * and flags for BLE actions, BLE auto and manual connect, NFC and second factor.
 */
package com.mellarel.security.mobileaccess;

/** What a reader advertises about itself. */
public interface ReaderAttributes extends Reader {
    double getAutoConnectPathLoss();

    double getManualConnectPathLoss();

    double getMeasuredPathLoss();

    ReaderDistance getReaderDistance();

    boolean isBleActionsEnabled();

    boolean isBleAutoConnectEnabled();

    boolean isBleManualConnectEnabled();

    boolean isNfcDiscovery();

    boolean isNfcEnabled();

    boolean isSecondFactorRequired();
}
