package com.mellarel.security.mobileaccess;

import rx.Observable;

/**
 * Connection and scan results are raw Observables, so their element types are not declared here.
 */
interface BluetoothService {
    void setBluetoothConnectionSensitivity(BluetoothConnectionSensitivity require);

    /**
     * @param peripheralHandle The peripheral to connect to
     * @param associatedConnectionData Bluetooth connection data associated with the peripheral bonding data
     */
    Observable connectTo(PeripheralHandle peripheralHandle, AssociatedConnectionData associatedConnectionData);

    /**
     * @param facilityIds facility ids to search for
     * @param scanMode performance modes of a BLE scanning session
     */
    Observable scan(int[] facilityIds, BluetoothScanMode scanMode);

    enum BluetoothState {
        OFF,
        ON,
    }
}
