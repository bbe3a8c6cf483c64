/*
 * All fields are final and set once by the constructor, which stores the references without
 * checks, so any of them may be null and each getter returns exactly what was passed.
 */
package com.mellarel.security.mobileaccess;

/** What a connection carries along: its reason, its action and the reader's advertised data. */
class AssociatedConnectionData {
    private final ConnectReason mConnectReason;
    private final ReaderAction mConnectAction;
    /**
     * Typed as the advertisement's nested reader parameters, although the field and getter are
     * named for manufacturer-specific data.
     */
    private final BluetoothAdvertisement.BluetoothReaderParameters mManufacturerSpecificData;

    AssociatedConnectionData(ConnectReason connectReason, ReaderAction connectAction,
                             BluetoothAdvertisement.BluetoothReaderParameters manufacturerSpecificData) {
        mConnectReason = connectReason;
        mConnectAction = connectAction;
        mManufacturerSpecificData = manufacturerSpecificData;
    }

    ConnectReason getConnectReason() {
        return mConnectReason;
    }

    ReaderAction getConnectAction() {
        return mConnectAction;
    }

    BluetoothAdvertisement.BluetoothReaderParameters getManufacturerSpecificData() {
        return mManufacturerSpecificData;
    }
}
