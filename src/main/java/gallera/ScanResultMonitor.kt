/*
 * Keeps a registry of scanned peripherals keyed by address and turns each scan record into an add
 * or update notification. A periodic pulse on the work thread removes peripherals whose last scan
 * is too old. The peripheral map and the connectable counter are shared between deviceScanned and
 * the expiry pass. Added, updated and removed notifications carry snapshots from createSnapshot,
 * while listKnownPeripherals returns the stored instances. Expiry runs only after start() has
 * started the pulse.
 */
package gallera

import java.util.Collections
import java.util.LinkedHashMap
import org.slf4j.Logger
import org.slf4j.LoggerFactory

abstract class ScanResultMonitor<T : PeripheralDevice>(
        private val scanConfiguration: ScanParameters,
        workThread: WorkThread,
        private val callback: ScanResultMonitorCallback,
        private val proximityListener: PeripheralProximityListener
) {

    private val LOGGER: Logger = LoggerFactory.getLogger(ScanResultMonitor::class.java)!!

    /**
     * Keys are the scan record's address exactly as given, so addresses that differ only in case
     * become separate entries.
     */
    private val peripherals: MutableMap<String, T> = Collections.synchronizedMap(LinkedHashMap())

    /**
     * The lambda passes the timestamp it receives straight to removeExpiredPeripherals.
     */
    private val cleanupPulseCallback = CleanupPulseCallback(peripherals) { removeExpiredPeripherals(it) }

    private val readerCleanupPulse = Pulse(workThread, cleanupPulseCallback, scanConfiguration.scanCleanupInterval())

    private val advertisementPackageFactory = AdvertisementPackageFactory(scanConfiguration.defaultAdvertisementVendorData())

    // Number of known peripherals whose advertisement state is connectable.
    private var enhancedTapsAvailable = 0

    private fun scheduleCleanupTask() {
        readerCleanupPulse.start()
    }

    open fun stop() {
        readerCleanupPulse.stop()
    }

    /**
     * With currentTimestamp 10000 and scanTimeout 3000, the threshold is 7000: a record stamped
     * 6999 is removed and one stamped 7000 is kept. onNoPeripherals fires only when this pass
     * empties a map that had entries.
     */
    internal fun removeExpiredPeripherals(currentTimestamp: Long) {
        val wasEmpty = peripherals.isEmpty()
        val expiryThreshold = currentTimestamp - scanConfiguration.scanTimeout()
        peripherals.entries.removeAll {
            val device = it.value
            val isExpired = expiryThreshold > device.getLastScanRecord().timestamp()
            if (isExpired) {
                if (device.getAdvertisement().getState().isConnectable()) {
                    // Unavailability is reported as soon as the count drops below 1, so removing
                    // the last connectable device triggers the report.
                    enhancedTapsAvailable--
                    if (enhancedTapsAvailable < 1) {
                        proximityListener.onEnhancedTapsUnavailable();
                    }
                }
                val peripheralDevice = createSnapshot(device)
                callback.onPeripheralRemoved(peripheralDevice)
            }
            return@removeAll isExpired
        }
        if (peripherals.isEmpty() && !wasEmpty) {
            proximityListener.onNoPeripherals()
        }
    }

    private fun rssiSortedPeripherals(): List<T> {
        // sortedWith returns a new list, so callers can't reorder the map through it.
        return peripherals.values.sortedWith(RssiComparator<T>())
    }

    fun listKnownPeripherals(): List<T> {
        return rssiSortedPeripherals()
    }

    open fun start() {
        readerCleanupPulse.stop()
        scheduleCleanupTask()
    }

    abstract fun createSnapshot(actual: T): T

    fun peripheralForAddress(address: String): T? {
        // Unlike the exact-key lookup in deviceScanned, this is a linear, case-insensitive search
        // that returns the first match in insertion order.
        return peripherals.values.find { it.address().equals(address, ignoreCase = true) }
    }

    abstract fun createPeripheralDevice(address: String, advertisement: AdvertisementPackage): T

    open fun tearDown() {
        peripherals.clear()
        enhancedTapsAvailable = 0
    }

    /**
     * The count of connectable devices changes only for a new connectable device or when a known
     * device's connectable state flips. Availability is then re-announced on every scan.
     */
    fun deviceScanned(scanRecord: ScanRecord): T {
        val wasEmpty = peripherals.isEmpty()

        val address = scanRecord.address()
        val advertisementData = scanRecord.advertisementData()
        val advertisementPackage = advertisementPackageFactory.createPackage(advertisementData)
        var peripheralDevice = peripherals[address]

        var isNewPeripheral = false

        if (peripheralDevice === null) {
            isNewPeripheral = true
            peripheralDevice = createPeripheralDevice(address, advertisementPackage)
            if (peripheralDevice.getAdvertisement().getState().isConnectable()) {
                enhancedTapsAvailable++
            }
            peripherals.put(address, peripheralDevice)
        } else {
            val wasConnectable = peripheralDevice.getAdvertisement().getState().isConnectable()
            val nowConnectable = advertisementPackage.getState().isConnectable()
            // A known device going from connectable to not, with a count of 1, drops the count to
            // 0, and onEnhancedTapsUnavailable follows.
            if (wasConnectable != nowConnectable) {
                if (nowConnectable) {
                    enhancedTapsAvailable++
                } else if (wasConnectable) {
                    enhancedTapsAvailable--
                }

            }
        }

        // The update runs after the comparison, because the comparison needs the stored
        // advertisement from before this scan.
        peripheralDevice.update(scanRecord, advertisementPackage, scanConfiguration.rssiSensitivity())

        // This holds only when the map was empty before this call, so the first device after an
        // expiry empties the map triggers it again.
        if (wasEmpty) {
            proximityListener.onFirstPeripheralDetected()
        }
        if (enhancedTapsAvailable > 0) {
            proximityListener.onEnhancedTapsAvailable()
        } else {
            proximityListener.onEnhancedTapsUnavailable()
        }

        val copy = createSnapshot(peripheralDevice)
        if (isNewPeripheral) {
            callback.onPeripheralAdded(copy)
        } else {
            callback.onPeripheralUpdated(copy)
        }
        return copy
    }

    // Orders peripherals by descending RSSI of their last scan record.
    private class RssiComparator<T : PeripheralDevice> : Comparator<T> {
        override fun compare(leftHandSide: T, rightHandSide: T): Int {
            // The arguments are swapped to sort in descending order, so an RSSI of -40 comes
            // before -70.
            return compareValues(rightHandSide.getLastScanRecord().rssi(), leftHandSide.getLastScanRecord().rssi());
        }
    }

}
