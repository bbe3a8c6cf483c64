/*
 * Holds what a scan of a Dallanex reader yields on top of the base device. That is the platform
 * BluetoothDevice, an advertised signal strength, a service UUID, a status byte, three flags, and
 * whether the credential write finished. The setters only store values. KSBLEDallanexTappedBuilder
 * sets the tapped flag, and isCredentialWritten reads the write flag.
 */
package com.dallanex.kastlesdk.ble.dallanex.model;

import android.bluetooth.BluetoothDevice;
import com.dallanex.kastlesdk.ble.model.KSBLEDevice;
import java.util.UUID;

/**
 * A Dallanex GATT reader seen in a scan, with the flags its advertisement carries.
 */
public class KSBLEDallanexDevice extends KSBLEDevice {
    /**
     * Set by KSBluetoothScanManager from the scan result, together with the hardware address.
     */
    private BluetoothDevice bluetoothDevice;
    /**
     * Separate from the base rssi, which KSBluetoothScanManager sets from the scan result.
     */
    private int advertisedRssi;
    private UUID serviceUuid;
    private byte statusByte;
    /**
     * True after a tap in the app. KSReaderProcessTimerTask then passes the device on as tapped.
     */
    private boolean tappedFlag;
    private boolean vkkFlag;
    private boolean intentFlag;
    /**
     * KSBLEManager.onDeviceProcessed reads this through isCredentialWritten. When it is true, the
     * reader is reported with its door opened and is not opened again.
     */
    private boolean writeCompleted;

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
    }

    public int getAdvertisedRssi() {
        return advertisedRssi;
    }

    public void setAdvertisedRssi(int advertisedRssi) {
        this.advertisedRssi = advertisedRssi;
    }

    public UUID getServiceUuid() {
        return serviceUuid;
    }

    public void setServiceUuid(UUID serviceUuid) {
        this.serviceUuid = serviceUuid;
    }

    public byte getStatusByte() {
        return statusByte;
    }

    public void setStatusByte(byte statusByte) {
        this.statusByte = statusByte;
    }

    public boolean isTappedFlag() {
        return tappedFlag;
    }

    public void setTappedFlag(boolean tappedFlag) {
        this.tappedFlag = tappedFlag;
    }

    public boolean isVkkFlag() {
        return vkkFlag;
    }

    public void setVkkFlag(boolean vkkFlag) {
        this.vkkFlag = vkkFlag;
    }

    public boolean isIntentFlag() {
        return intentFlag;
    }

    public void setIntentFlag(boolean intentFlag) {
        this.intentFlag = intentFlag;
    }

    public boolean isWriteCompleted() {
        return writeCompleted;
    }

    public void setWriteCompleted(boolean writeCompleted) {
        this.writeCompleted = writeCompleted;
    }

    /** The credentials were written to the reader. */
    public boolean isCredentialWritten() {
        // Reads the same field as isWriteCompleted, so the two always agree.
        return writeCompleted;
    }

    public KSBLEDallanexDevice() {
        super("DALLANEX");
    }
}
