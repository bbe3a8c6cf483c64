/*
 * Adapts the GATT client for API 19. MTU negotiation is declined and connection priority requests
 * are ignored. Each GATT object from connectGatt first has a no-argument method, found by a
 * decoded name, invoked through reflection, and is then returned to the caller.
 */
package gallera

import android.annotation.TargetApi
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.content.Context
import com.assaabloy.mobilekeys.api.ble.util.UuidPair
import java.lang.reflect.Method
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * BLE Gatt Client implementation for Android KitKat.
 */
@TargetApi(19)
open class GattClientKitKatImpl(
    context: Context,
    workThread: WorkThread,
    serviceUuidMap: Map<Int, UuidPair>,
    gattClientCallback: GattClientCallback,
    communicationProfileParameters: CommunicationProfileParameters,
    connectionPriorityStrategy: CommunicationProfileParameters.ConnectionPriorityStrategy
) : GattClient(context, workThread, serviceUuidMap, gattClientCallback,
        communicationProfileParameters, connectionPriorityStrategy) {

    private val logger: Logger = LoggerFactory.getLogger(GattClientKitKatImpl::class.java)!!

    // Invokes a hidden BluetoothGatt method by reflection; failures are ignored.
    private fun refreshDeviceCache(gatt: BluetoothGatt) {
        try {
            // getMethod finds only public methods, including inherited ones. If the decoded name
            // matches none, it throws NoSuchMethodException, and the catch below absorbs that.
            val method: Method = gatt.javaClass.getMethod(StringDecoder.decodeTwo("", 156.toChar(), '\u0004'))
            // The call takes no arguments and its return value is discarded.
            method.invoke(gatt)
        } catch (e: Exception) {
        }
    }

    /**
     * Returns false without using gatt.
     */
    override fun negotiateMtu(gatt: BluetoothGatt): Boolean {
        // No MTU negotiation.
        return false
    }

    override fun newMtuReceived(mtu: Int) {
        StringDecoder.decodeTwo("", 239.toChar(), '\u0002')
    }

    /**
     * The body is empty, so the requested priority is never applied.
     */
    override fun requestConnectionPriority(gatt: BluetoothGatt, connectionPriority: Int) {
    }

    override fun connectToBluetoothDevice(device: BluetoothDevice, callback: GattCallbackBase): BluetoothGatt {
        // The autoConnect flag comes from the communication profile parameters.
        val gatt = device.connectGatt(context, communicationProfileParameters.autoConnect(), callback)
        // This runs on every new connection, before the caller receives the GATT object.
        refreshDeviceCache(gatt)
        return gatt
    }
}
