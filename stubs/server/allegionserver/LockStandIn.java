/*
 * Stand-in for an offline (Platinum) lock, a device, played through Robolectric's Bluetooth
 * shadows: it advertises the lock service to the running scans, and when the app connects it
 * offers the payload characteristic, checks each payload written there (its own address, not
 * expired, the HMAC under its secret; see AccessServerStandIn) and notifies back 1 (opened) or 0.
 */
package allegionserver;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;

import app.ble.BleDevice;
import app.sdk.PlatinumDevice;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.util.ReflectionHelpers;

public final class LockStandIn {
    private final BluetoothDevice device;
    private final String secret;
    public int opened;

    public LockStandIn(String address, String secret) {
        this.secret = secret;
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setGattConnectionInterceptor(this::connected);
    }

    /** Shows the lock to every running scan. */
    public void advertise(int rssi) {
        ByteBuffer uuid = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
        uuid.putLong(BleDevice.LOCK_SERVICE.getLeastSignificantBits()).putLong(BleDevice.LOCK_SERVICE.getMostSignificantBits());
        byte[] advertisement = ByteBuffer.allocate(18).put((byte) 17).put((byte) 0x07).put(uuid.array()).array();
        ScanRecord record = ReflectionHelpers.callStaticMethod(ScanRecord.class, "parseFromBytes",
                ReflectionHelpers.ClassParameter.from(byte[].class, advertisement));
        ScanResult result = new ScanResult(device, record, rssi, System.nanoTime());
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        for (ScanCallback callback : new ArrayList<>(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks())) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    private void connected(BluetoothGatt gatt) {
        BluetoothGattService service = new BluetoothGattService(BleDevice.LOCK_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(PlatinumDevice.PAYLOAD_CHARACTERISTIC,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        shadow.addDiscoverableService(service);
        BluetoothGattCallback app = shadow.getGattCallback();
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                app.onConnectionStateChange(gatt, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                app.onServicesDiscovered(gatt, status);
            }

            // Only connection-state and service-discovery events reach the app's own callback, and
            // a write is answered only by onCharacteristicChanged carrying 1 or 0; on Android the
            // app's callback gets onCharacteristicWrite after every write, along with its other
            // GATT events.
            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                boolean open = accepts(new String(characteristic.getValue(), StandardCharsets.UTF_8));
                if (open) opened++;
                characteristic.setValue(new byte[] {(byte) (open ? 1 : 0)});
                app.onCharacteristicChanged(gatt, characteristic);
            }
        });
        shadow.notifyConnection(device.getAddress());
    }

    private boolean accepts(String payload) {
        String[] parts = payload.split(";");
        try {
            return parts.length == 3 && parts[0].equals(device.getAddress())
                    && Long.parseLong(parts[1]) > System.currentTimeMillis()
                    && parts[2].equals(AccessServerStandIn.hmac(secret, parts[0] + ";" + parts[1]));
        } catch (Exception e) {
            return false;
        }
    }
}
