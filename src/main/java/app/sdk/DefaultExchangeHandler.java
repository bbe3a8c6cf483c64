package app.sdk;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import app.ble.BleDevice;

import com.allegion.core.exception.BleException;

import io.reactivex.Single;

/**
 * Writes bytes to a lock over GATT (its payload characteristic in {@link BleDevice#LOCK_SERVICE})
 * and answers with what the lock notifies back on that characteristic.
 */
final class DefaultExchangeHandler implements ExchangeHandler {

    @Override
    public Single exchange(ExchangeRequest request) {
        return Single.create(emitter -> {
            BluetoothGattCallback callback = new BluetoothGattCallback() {
                @Override
                public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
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
                    gatt.setCharacteristicNotification(characteristic, true);
                    characteristic.setValue(request.getData());
                    if (!gatt.writeCharacteristic(characteristic)) {
                        emitter.tryOnError(new BleException("Payload not written"));
                    }
                }

                @Override
                public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                    emitter.onSuccess(characteristic.getValue());
                    gatt.close();
                }
            };
            BluetoothGatt gatt = request.getDevice().getBluetoothDevice()
                    .connectGatt(((DeviceSession) AccessSdk.getStorage()).getContext(), false, callback);
            emitter.setCancellable(gatt::close);
        });
    }
}
