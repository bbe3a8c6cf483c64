/*
 * Holds one fixed BLE communication profile and serves it through both ProfileSettings and
 * CommunicationProfileParameters. Nearly every getter returns a constant; only the service UUID
 * list comes from the constructor. newCommand reads the profile's own RSSI getters and opening
 * types to build the state of a new advertisement package, so changing those getters changes every
 * package created afterwards.
 */
package gallera

import com.assaabloy.mobilekeys.api.ble.OpeningType
import java.util.UUID

/**
 * A single instance can be passed wherever either interface is expected, and both views always
 * report the same values.
 */
class CommunicationProfile(private val uuids: List<Int>) : ProfileSettings, CommunicationProfileParameters {

    override fun isFilterEnabled(): Boolean = true

    override fun getAdvertisingDuration(): Int = 0x12e // 302

    override fun getFlags(): Int = 0

    override fun autoConnect(): Boolean = false

    override fun getDefaultRssi(): Int = -75

    override fun getMinRssi(): Int = -65

    override fun getMaxRssi(): Int = -39

    override fun getRssiThreshold(): Int = -65

    override fun getDeviceName(): String? = null

    /**
     * Returns the same list instance given to the constructor, so changes the caller makes to that
     * list show up here.
     */
    override fun getServiceUuids(): List<Int> = this.uuids

    override fun getApduFragmentTimeout(): Int = 100

    override fun getApduTimeout(): Int = 500

    override fun getConnectionPriority(): Int = 0

    override fun getConnectionTimeout(): Int = 2000
    override fun getDisconnectionTimeout(): Int = 5000

    override fun getEotPayload(): ByteArray = byteArrayOf()

    override fun physicalFlags(): Int = 0

    override fun shouldNegotiateMtu(): Boolean = true

    override fun transportFlags(): Int = 0

    override fun isBackgroundAllowed(): Boolean = false

    override fun getDescription(): String? = StringDecoder.decode("", '\u00d9', '\u0004')

    override fun getKeyName(): String? = StringDecoder.decodeWithKeys("", '\u00e2', '\u0005', '\u0001')

    override fun getLabel(): String? = StringDecoder.decode("", '\t', '\u0001')

    override fun getAlias(): String? = null

    override fun getNote(): String? = null

    override fun getVersion(): Int = 2

    override fun isSecureChannel(): Boolean = false

    override fun isEncrypted(): Boolean = true

    override fun isDebug(): Boolean = false

    /**
     * Each call makes a new package with a random UUID, so no two packages share an id. The RSSI
     * values go in as max (-39), threshold (-65), min (-65), default (-75), and that order must
     * match the AdvertisementState constructor.
     */
    fun newCommand(): AdvertisementPackage {
        val packageId = UUID.randomUUID()
        val state = AdvertisementState(
                1,
                getMaxRssi(),
                getRssiThreshold(),
                getMinRssi(),
                getDefaultRssi(),
                false,
                false,
                false,
                null,
                null,
                getOpeningTypes()
        )
        return AdvertisementPackage(packageId, state, "", 0)
    }

    override fun getRetryCount(): Int = 0
    override fun getMaxCommands(): Int = 2
    override fun getOpeningTypes(): Set<OpeningType> = setOf(OpeningType.PROXIMITY)
    override fun getOpeningTimeout(): Long = 1000L

}
