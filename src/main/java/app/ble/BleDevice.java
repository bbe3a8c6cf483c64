/*
 * Wraps a scanned BluetoothDevice as a device record, passing its name, address and advertisement
 * bytes to the parent and keeping the device and its RSSI reading here.
 */
package app.ble;

import android.bluetooth.BluetoothDevice;

import com.allegion.core.enums.AlBLEDeviceType;

import java.util.UUID;

/**
 * An offline lock a scan found: its Bluetooth device, signal strength and advertisement.
 */
public class BleDevice extends BleDeviceInfo {
    /** The service a Platinum lock advertises and takes payloads on. */
    public static final UUID LOCK_SERVICE = UUID.fromString("6e4a0001-b5a3-f393-e0a9-e50e24dcca9e");

    private final BluetoothDevice device;
    private final int rssi;

    public BleDevice(BluetoothDevice device, int rssi, byte[] advertisement) {
        // The device type is fixed: every instance is reported as PLATINUM, whatever was scanned.
        super(device.getName(), device.getAddress(), advertisement, AlBLEDeviceType.PLATINUM);
        this.device = device;
        this.rssi = rssi;
    }

    public BluetoothDevice getBluetoothDevice() {
        return device;
    }

    public int getRssi() {
        return rssi;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
