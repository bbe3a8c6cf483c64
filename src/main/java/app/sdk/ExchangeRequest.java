/*
 * Pairs a BLE device with the bytes for ExchangeHandler; PlatinumDevice builds one per payload it
 * sends, and the array is kept uncopied.
 */
package app.sdk;

import app.ble.BleDevice;

/**
 * Bytes to write to a lock, whose answer is awaited.
 */
final class ExchangeRequest {
    private final BleDevice device;
    private final byte[] data;

    ExchangeRequest(BleDevice device, byte[] data) {
        this.device = device;
        this.data = data;
    }

    BleDevice getDevice() {
        return device;
    }

    byte[] getData() {
        return data;
    }
}
