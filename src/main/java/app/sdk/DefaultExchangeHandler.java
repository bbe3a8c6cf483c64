/*
 * Runs one request-and-answer exchange with a lock as a Single: connect, discover services, switch
 * notifications on, write the request bytes, then emit the first notified value. Each step starts
 * from the callback of the step before, since Android's GATT client takes one operation at a time.
 * A disconnect, a missing characteristic or a refused step ends the Single with a BleException,
 * and the connection is closed on success or when the Single is cancelled.
 */
package app.sdk;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import app.ble.BleDevice;

import com.allegion.core.exception.BleException;

import io.reactivex.Single;

import java.util.UUID;

/**
 * Writes bytes to a lock over GATT (its payload characteristic in {@link BleDevice#LOCK_SERVICE})
 * and answers with what the lock notifies back on that characteristic.
 */
final class DefaultExchangeHandler implements ExchangeHandler {

    /**
     * The descriptor that, written with ENABLE_NOTIFICATION_VALUE, asks the lock itself to send
     * notifications.
     */
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    @Override
    public Single exchange(ExchangeRequest request) {
        return Single.create(emitter -> {
            BluetoothGattCallback callback = new BluetoothGattCallback() {
                @Override
                public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                    // A failed connect also arrives here as disconnected and ends the Single.
                    // After a success, tryOnError does nothing, so a later disconnect has no
                    // effect.
                    if (newState == BluetoothProfile.STATE_CONNECTED) {
                        gatt.discoverServices();
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        emitter.tryOnError(new BleException("Lock disconnected"));
                    }
                }

                @Override
                public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                    BluetoothGattService service = gatt.getService(BleDevice.LOCK_SERVICE);
                    BluetoothGattCharacteristic characteristic = service == null ? null : service.getCharacteristic(PlatinumDevice.PAYLOAD_CHARACTERISTIC);
                    if (characteristic == null) {
                        emitter.tryOnError(new BleException("Lock service not found"));
                        return;
                    }
                    // This only tells the local stack to pass notifications on; the descriptor
                    // write below is what makes the lock send them.
                    gatt.setCharacteristicNotification(characteristic, true);
                    BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
                    if (descriptor == null) {
                        // No notification switch to write: the payload goes at once.
                        writePayload(gatt, characteristic);
                    } else if (!descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)
                            || !gatt.writeDescriptor(descriptor)) {
                        emitter.tryOnError(new BleException("Notifications not enabled"));
                    }
                }

                @Override
                public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                    // Only a successful descriptor write lets the payload go out, because an
                    // earlier write would be refused while this one is pending.
                    if (status != BluetoothGatt.GATT_SUCCESS) {
                        emitter.tryOnError(new BleException("Notifications not enabled"));
                        return;
                    }
                    writePayload(gatt, descriptor.getCharacteristic());
                }

                private void writePayload(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                    characteristic.setValue(request.getData());
                    // A false result means the write never started, so no answer can come, and the
                    // Single ends with an error instead.
                    if (!gatt.writeCharacteristic(characteristic)) {
                        emitter.tryOnError(new BleException("Payload not written"));
                    }
                }

                @Override
                public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                    // The first notification is the answer, and the connection is closed at once;
                    // later calls to onSuccess do nothing once the Single has ended.
                    emitter.onSuccess(characteristic.getValue());
                    gatt.close();
                }
            };
            BluetoothGatt gatt = request.getDevice().getBluetoothDevice()
                    .connectGatt(((DeviceSession) AccessSdk.getSession()).getContext(), false, callback);
            emitter.setCancellable(gatt::close);
        });
    }
}
