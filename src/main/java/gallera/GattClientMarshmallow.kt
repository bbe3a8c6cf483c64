/*
 * Connects to a Bluetooth device over GATT on Android 6.0 and later. It keeps everything from
 * GattClientLollipopImpl except how the connection is opened, which now also passes the transport
 * flags from the communication profile parameters.
 */
package gallera

import android.annotation.TargetApi
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.content.Context

import com.assaabloy.mobilekeys.api.ble.util.UuidPair

@TargetApi(23)
open class GattClientMarshmallow(context                               : Context,
                                 workThread                            : WorkThread,
                                 lockServiceUuids                      : Map<Int, UuidPair>,
                                 gattClientCallback                    : GattClientCallback,
                                 communicationProfileParameters        : CommunicationProfileParameters,
                                 connectionPriorityStrategy            : CommunicationProfileParameters.ConnectionPriorityStrategy
) : GattClientLollipopImpl(context,
        workThread,
        lockServiceUuids,
        gattClientCallback,
        communicationProfileParameters,
        connectionPriorityStrategy
) {

    /**
     * The connectGatt overload with a transport argument exists only from API 23, hence
     * TargetApi(23); autoConnect also comes from the parameters.
     */
    override fun connectToBluetoothDevice(device: BluetoothDevice, callback: GattCallbackBase): BluetoothGatt =
            device.connectGatt(context, communicationProfileParameters.autoConnect(), callback, communicationProfileParameters.transportFlags())
}
