// Stand-in for the mobile-keys SDK's BLE internals (no served artifact) that gallera's GATT clients,
// communication profile and scan monitor extend and call: only the members gallera calls. The lock
// readers themselves are devices and are not rebuilt.
package gallera

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import com.assaabloy.mobilekeys.api.ble.OpeningType
import com.assaabloy.mobilekeys.api.ble.util.UuidPair
import java.util.UUID

/** The thread the BLE work runs on. */
open class WorkThread(name: String) : HandlerThread(name) {
    val handler: Handler by lazy { Handler(looper) }
}

/** How the SDK connects to a reader and exchanges APDUs with it. */
interface CommunicationProfileParameters {
    fun autoConnect(): Boolean
    fun transportFlags(): Int
    fun physicalFlags(): Int
    fun shouldNegotiateMtu(): Boolean
    fun getConnectionPriority(): Int
    fun getConnectionTimeout(): Int
    fun getDisconnectionTimeout(): Int
    fun getApduTimeout(): Int
    fun getApduFragmentTimeout(): Int
    fun getEotPayload(): ByteArray
    fun getRetryCount(): Int
    fun getMaxCommands(): Int

    /** Chooses the connection priority of a GATT connection. */
    interface ConnectionPriorityStrategy
}

/** How the SDK finds and rates readers, and what it tells of the profile. */
interface ProfileSettings {
    fun isFilterEnabled(): Boolean
    fun getAdvertisingDuration(): Int
    fun getFlags(): Int
    fun getDefaultRssi(): Int
    fun getMinRssi(): Int
    fun getMaxRssi(): Int
    fun getRssiThreshold(): Int
    fun getDeviceName(): String?
    fun getServiceUuids(): List<Int>
    fun isBackgroundAllowed(): Boolean
    fun getDescription(): String?
    fun getKeyName(): String?
    fun getLabel(): String?
    fun getAlias(): String?
    fun getNote(): String?
    fun getVersion(): Int
    fun isSecureChannel(): Boolean
    fun isEncrypted(): Boolean
    fun isDebug(): Boolean
    fun getOpeningTypes(): Set<OpeningType>
    fun getOpeningTimeout(): Long
}

/** Told of a GATT client's connection events. */
interface GattClientCallback

/** The GATT callback a client connects with. */
abstract class GattCallbackBase : BluetoothGattCallback()

/** A GATT client to a lock reader. */
abstract class GattClient(
    protected val context: Context,
    protected val workThread: WorkThread,
    protected val serviceUuidMap: Map<Int, UuidPair>,
    protected val gattClientCallback: GattClientCallback,
    protected val communicationProfileParameters: CommunicationProfileParameters,
    protected val connectionPriorityStrategy: CommunicationProfileParameters.ConnectionPriorityStrategy
) {
    abstract fun negotiateMtu(gatt: BluetoothGatt): Boolean
    abstract fun newMtuReceived(mtu: Int)
    abstract fun requestConnectionPriority(gatt: BluetoothGatt, connectionPriority: Int)
    abstract fun connectToBluetoothDevice(device: BluetoothDevice, callback: GattCallbackBase): BluetoothGatt?
}

/** The GATT client from Android 5: it can ask for a larger MTU and a connection priority. */
open class GattClientLollipopImpl(
    context: Context,
    workThread: WorkThread,
    serviceUuidMap: Map<Int, UuidPair>,
    gattClientCallback: GattClientCallback,
    communicationProfileParameters: CommunicationProfileParameters,
    connectionPriorityStrategy: CommunicationProfileParameters.ConnectionPriorityStrategy
) : GattClient(context, workThread, serviceUuidMap, gattClientCallback, communicationProfileParameters, connectionPriorityStrategy) {
    var mtu = 23
        private set

    override fun negotiateMtu(gatt: BluetoothGatt) = communicationProfileParameters.shouldNegotiateMtu() && gatt.requestMtu(517)

    override fun newMtuReceived(mtu: Int) {
        this.mtu = mtu
    }

    override fun requestConnectionPriority(gatt: BluetoothGatt, connectionPriority: Int) {
        gatt.requestConnectionPriority(connectionPriority)
    }

    override fun connectToBluetoothDevice(device: BluetoothDevice, callback: GattCallbackBase): BluetoothGatt? =
        device.connectGatt(context, communicationProfileParameters.autoConnect(), callback)
}

/** What a reader advertises about itself. */
class AdvertisementState(
    val version: Int,
    val maxRssi: Int,
    val rssiThreshold: Int,
    val minRssi: Int,
    val defaultRssi: Int,
    private val connectable: Boolean,
    val tapSupported: Boolean,
    val networkSupported: Boolean,
    val readerName: String?,
    val vendorData: ByteArray?,
    val openingTypes: Set<OpeningType>
) {
    fun isConnectable() = connectable
}

/** A reader's advertisement. */
class AdvertisementPackage(val id: UUID, private val advertisementState: AdvertisementState, val vendorData: String, val flags: Int) {
    fun getState() = advertisementState
}

/**
 * Makes an advertisement package from scanned advertisement bytes: the first byte's low bit says
 * whether the reader takes connections; the vendor data is the given default.
 */
class AdvertisementPackageFactory(private val defaultVendorData: ByteArray?) {
    fun createPackage(advertisementData: ByteArray): AdvertisementPackage {
        val flags = if (advertisementData.isEmpty()) 0 else advertisementData[0].toInt() and 0xFF
        val state = AdvertisementState(1, 0, 0, 0, 0, flags and 1 != 0, false, false, null, defaultVendorData, emptySet())
        val vendorData = defaultVendorData?.joinToString("") { "%02x".format(it) } ?: ""
        return AdvertisementPackage(UUID.nameUUIDFromBytes(advertisementData), state, vendorData, flags)
    }
}

/** One scan sighting of a device. */
interface ScanRecord {
    fun address(): String
    fun advertisementData(): ByteArray
    fun timestamp(): Long
    fun rssi(): Int
}

/** A device seen by the scanner. */
interface PeripheralDevice {
    fun address(): String
    fun getLastScanRecord(): ScanRecord
    fun getAdvertisement(): AdvertisementPackage
    fun update(scanRecord: ScanRecord, advertisement: AdvertisementPackage, rssiSensitivity: Int)
}

/** How the scanner keeps its list of devices. */
interface ScanParameters {
    fun scanCleanupInterval(): Long
    fun scanTimeout(): Long
    fun rssiSensitivity(): Int
    fun defaultAdvertisementVendorData(): ByteArray?
}

interface ScanResultMonitorCallback {
    fun onPeripheralAdded(device: PeripheralDevice)
    fun onPeripheralUpdated(device: PeripheralDevice)
    fun onPeripheralRemoved(device: PeripheralDevice)
}

interface PeripheralProximityListener {
    fun onFirstPeripheralDetected()
    fun onNoPeripherals()
    fun onEnhancedTapsAvailable()
    fun onEnhancedTapsUnavailable()
}

/** The scan monitor's cleanup beat: on each beat, while any device is known, runs the cleanup with the time. */
class CleanupPulseCallback(private val peripherals: Map<String, *>, private val cleanup: (Long) -> Unit) {
    fun pulse(now: Long) {
        if (peripherals.isNotEmpty()) cleanup(now)
    }
}

/** Beats every [intervalMs] on the work thread while started. */
class Pulse(workThread: WorkThread, private val callback: CleanupPulseCallback, private val intervalMs: Long) {
    private val handler = workThread.handler
    private val beat = object : Runnable {
        override fun run() {
            callback.pulse(System.currentTimeMillis())
            handler.postDelayed(this, intervalMs)
        }
    }

    fun start() {
        handler.postDelayed(beat, intervalMs)
    }

    fun stop() {
        handler.removeCallbacks(beat)
    }
}
