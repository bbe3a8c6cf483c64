/*
 * Builds a primary Bluetooth GATT service under the given UUID with two characteristics: a
 * read-only roaming one, and a challenge one that accepts writes and sends notifications. A
 * characteristic that can notify or indicate gets a readable and writable CCCD descriptor before
 * it is added to the service. Each success or failure is logged with the characteristic's
 * AssignedNumbers name, UUID, properties and permissions. A failure is logged as an exception but
 * does not stop construction, so the service can end up with fewer characteristics.
 */
package co.rallaro.sdk.services;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Parcelable;

import java.util.Locale;
import java.util.UUID;

import timber.log.Timber;

class GattService extends BluetoothGattService {
    GattService(UUID uuid) {
        super(uuid, SERVICE_TYPE_PRIMARY);

        // Clients can only read this characteristic, and it gets no descriptor.
        BluetoothGattCharacteristic roamingCharacteristic = new BluetoothGattCharacteristic(
                AssignedNumbers.Characteristic.ROAMING.uuid,
                BluetoothGattCharacteristic.PROPERTY_READ,
                BluetoothGattCharacteristic.PERMISSION_READ
        );
        // Write lets a client send a value in, and notify lets the server push a value back
        // without the client polling.
        BluetoothGattCharacteristic challengeCharacteristic = new BluetoothGattCharacteristic(
                AssignedNumbers.Characteristic.CHALLENGE.uuid,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE
        );

        BluetoothGattCharacteristic[] allCharacteristics = new BluetoothGattCharacteristic[]{ roamingCharacteristic, challengeCharacteristic };
        for (BluetoothGattCharacteristic characteristic : allCharacteristics) {
            // In this array only the challenge characteristic has the notify bit, so exactly one
            // descriptor is added. A client writes to the CCCD to switch notifications on, which
            // is why it allows writes as well as reads.
            if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0 ||
                    (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
                BluetoothGattDescriptor cccd = new BluetoothGattDescriptor(
                        AssignedNumbers.Descriptor.CCCD_ID.uuid,
                        BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE
                );
                if (characteristic.addDescriptor(cccd)) {
                    Timber.i(
                            "CCCD descriptor added to characteristic %s, uuid=%s, properties=%s, permissions=%s",
                            AssignedNumbers.Characteristic.fromUuid(characteristic.getUuid()),
                            characteristic.getUuid(),
                            characteristic.getProperties(),
                            characteristic.getPermissions()
                    );
                } else {
                    Timber.e(new Exception(String.format(
                            Locale.US,
                            "CCCD descriptor not added to characteristic %s, uuid=%s, properties=%s, permissions=%s",
                            AssignedNumbers.Characteristic.fromUuid(characteristic.getUuid()),
                            characteristic.getUuid(),
                            characteristic.getProperties(),
                            characteristic.getPermissions()
                    )));
                }
            }
            // addCharacteristic reports failure by returning false instead of throwing, so its
            // result is checked and logged here.
            if (addCharacteristic(characteristic)) {
                Timber.i(
                        "Characteristic %s added, uuid=%s, properties=%s, permissions=%s",
                        AssignedNumbers.Characteristic.fromUuid(characteristic.getUuid()),
                        characteristic.getUuid(),
                        characteristic.getProperties(),
                        characteristic.getPermissions()
                );
            } else {
                Timber.e(new Exception(String.format(
                        Locale.US,
                        "Characteristic %s not added, uuid=%s, properties=%s, permissions=%s",
                        AssignedNumbers.Characteristic.fromUuid(characteristic.getUuid()),
                        characteristic.getUuid(),
                        characteristic.getProperties(),
                        characteristic.getPermissions()
                )));
            }
        }
    }

    public static final Parcelable.Creator<GattService> CREATOR = null;
}
