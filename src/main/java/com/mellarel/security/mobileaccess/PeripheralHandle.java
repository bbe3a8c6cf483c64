/*
 * Mutable record of one Bluetooth peripheral that is tracked as a reader. It holds the
 * peripheral's fixed id, its latest name, reader parameters, path loss, RSSI and the time it was
 * last updated.
 */
package com.mellarel.security.mobileaccess;

class PeripheralHandle {

    private final String mId;
    private final BluetoothPeripheral mPeripheral;
    private String mName;
    private BluetoothAdvertisement.BluetoothReaderParameters mBluetoothReaderParameters;
    private double mpathLoss;
    private int mRssi;
    /**
     * Starts at construction time and changes only through setLastUpdatedTime.
     */
    private long mLastUpdateTime = System.currentTimeMillis();

    PeripheralHandle(final double pathLoss, final String name, final String id, final BluetoothPeripheral peripheral, final BluetoothAdvertisement.BluetoothReaderParameters params) {
        mpathLoss = pathLoss;
        mName = name;
        mId = id;
        mPeripheral = peripheral;
        mBluetoothReaderParameters = params;
    }

    /**
     * Combines the reader's advertised transmit power and its auto-connect and manual-connect
     * path-loss thresholds with the current path loss. The reader parameters must be non-null.
     */
    ReaderDistance calculateDistance() {
        return ReaderDistance.calculate(mBluetoothReaderParameters.getTxPower(),
                mBluetoothReaderParameters.getAutoConnectPathLoss(),
                mBluetoothReaderParameters.getManualConnectPathLoss(),
                getPathLoss());
    }

    BluetoothAdvertisement.BluetoothReaderParameters getBluetoothReaderParameters() {
        return mBluetoothReaderParameters;
    }

    public String getId() {
        return mId;
    }

    long getLastUpdatedTime() {
        return mLastUpdateTime;
    }

    /**
     * Returns the manual-connect path-loss threshold, not a distance.
     */
    double getManualConnectRange() {
        return mBluetoothReaderParameters.getManualConnectPathLoss();
    }

    public String getName() {
        return mName;
    }

    double getPathLoss() {
        return mpathLoss;
    }

    public BluetoothPeripheral getPeripheral() {
        return mPeripheral;
    }

    /**
     * Stays 0 until setRssi is called, because the constructor does not set it.
     */
    int getRssi() {
        return mRssi;
    }

    public int getVersion() {
        return mBluetoothReaderParameters.getVersion();
    }

    void setBluetoothReaderParameters(BluetoothAdvertisement.BluetoothReaderParameters bluetoothReaderParameters) {
        mBluetoothReaderParameters = bluetoothReaderParameters;
    }

    void setLastUpdatedTime(long time) {
        mLastUpdateTime = time;
    }

    public void setName(String name) {
        mName = name;
    }

    void setPathLoss(double loss) {
        mpathLoss = loss;
    }

    void setRssi(final int rssi) {
        mRssi = rssi;
    }
}
