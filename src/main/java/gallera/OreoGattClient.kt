/*
 * GATT client for Android O and later that keeps all of GattClientMarshmallow's behaviour and
 * changes only how the connection is opened.
 */
package gallera

import android.annotation.TargetApi
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.content.Context
import android.os.Build
import com.assaabloy.mobilekeys.api.ble.util.UuidPair

@TargetApi(Build.VERSION_CODES.O)
internal class OreoGattClient(context: Context, workThread: WorkThread, lockServiceUuids: Map<Int, UuidPair>, gattClientCallback: GattClientCallback, communicationProfileParameters: CommunicationProfileParameters, connectionPriorityStrategy: CommunicationProfileParameters.ConnectionPriorityStrategy) : GattClientMarshmallow(context, workThread, lockServiceUuids, gattClientCallback, communicationProfileParameters, connectionPriorityStrategy) {

    /**
     * Uses the five-argument connectGatt from API 26, so the profile's transport and PHY flags
     * reach the stack along with autoConnect. With CommunicationProfile these are false, 0 and 0.
     * TargetApi only silences lint, so this class must not be created on older devices.
     */
    override fun connectToBluetoothDevice(bluetoothDevice: BluetoothDevice, callback: GattCallbackBase): BluetoothGatt {
        return bluetoothDevice.connectGatt(context, communicationProfileParameters.autoConnect(), callback, communicationProfileParameters.transportFlags(), communicationProfileParameters.physicalFlags())
    }

}
