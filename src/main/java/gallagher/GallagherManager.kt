/*
 * Holds one mobile access SDK instance for the app and the preferences that persist its settings.
 * initialize configures the SDK, restores scan mode, connection sensitivity and NFC preference
 * from preferences, and creates notification channels on Android O and later. updateScanning,
 * selectFragment and buildCredentialItems initialize or bail out on their own. The other members
 * that touch the SDK assume initialize has already run, because the lateinit reference throws
 * before assignment. The SDK's credential list decides both which screen is shown and whether
 * Bluetooth scanning runs.
 */
package gallagher

import android.app.Application
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import app.mobileaccess.MobileAccessCardItem
import com.dalteza.fusionapplication.common.base.AppPreferences
import com.dalteza.fusionapplication.common.base.CbreFragment
import com.dalteza.fusionapplication.common.base.ResourceProvider
import com.dalteza.fusionapplication.common.base.ResourceProviderImpl
import com.dalteza.fusionapplication.data.model.BuildingDataModel
import com.dalteza.fusionapplication.feature.gallagher.credentials.GallagherCredentialsFragment
import com.dalteza.fusionapplication.feature.gallagher.invitation.GallagherInvitationFragment
import com.dalteza.fusionapplication.feature.gallagher.registration.GallagherRegistrationFragment
import com.dalteza.fusionapplication.feature.mobileaccess.requestaccess.MobileAccessRequestAccessFragment
import com.dalteza.fusionapplication.utility.AppUiUtils
import com.dalteza.fusionapplication.utility.DateTimeUtil
import com.mellarel.security.mobileaccess.BluetoothConnectionSensitivity
import com.mellarel.security.mobileaccess.BluetoothScanMode
import com.mellarel.security.mobileaccess.MobileAccess
import com.mellarel.security.mobileaccess.MobileAccessProvider
import com.mellarel.security.mobileaccess.MobileCredential
import com.mellarel.security.mobileaccess.RegistrationListener
import com.london.fenchurch.R

object GallagherManager {

    /**
     * Both channel ids are passed to the SDK in initialize and reused as the ids of the channels
     * created in createNotificationChannels, so the two places stay in step.
     */
    private const val GALLAGHER_NOTIFICATION_CHANNEL_ID = "Gallagher Unlock Notification ChannelId"
    private const val FOREGROUND_NOTIFICATION_ID = "Gallagher Foreground Notification ChannelId"
    /**
     * Default host for resolving invitations; registerCredential uses it unless the
     * "gallagher.cloud.host" system property is set.
     */
    private const val GALLAGHER_CLOUD_HOST = "commandcentre-ap-southeast-2.security.gallagher.cloud"

    /**
     * Null until initialize runs; until then the sensitivity and isNfcPreferred getters fall back
     * to NORMAL and false.
     */
    private var preferences: AppPreferences? = null
    private lateinit var mobileAccess: MobileAccess

    /**
     * Becomes true once initialize assigns mobileAccess; the lazy-initialization checks below rely
     * on it.
     */
    @JvmStatic
    internal val isInitialized: Boolean
        get() = ::mobileAccess.isInitialized

    /**
     * Reads the live mode from the SDK, but the setter also stores the mode's value so initialize
     * can restore it on the next start.
     */
    var scanMode: BluetoothScanMode
        get() = mobileAccess.getBluetoothBackgroundScanMode()
        set(mode) {
            mobileAccess.setBluetoothBackgroundScanMode(mode)
            preferences?.gallagherBleBg = mode.getValue()
        }

    var sensitivity: BluetoothConnectionSensitivity
        get() {
            // Read from preferences rather than the SDK; a missing value, or one that from()
            // cannot map, gives NORMAL.
            return preferences?.gallagherBleSensitivity
                ?.let { BluetoothConnectionSensitivity.from(it) }
                ?: BluetoothConnectionSensitivity.NORMAL
        }

        set(sensitivity) {
            mobileAccess.setBluetoothConnectionSensitivity(sensitivity)
            preferences?.gallagherBleSensitivity = sensitivity.getValue()
        }

    var isNfcPreferred: Boolean
        get() = preferences?.isGallagherNfc ?: false
        set(value) {
            mobileAccess.setIsNfcPreferred(value)
            preferences?.isGallagherNfc = value
        }

    @JvmStatic
    fun initialize(application: Application) {
        // Must come first, because the property assignments below call straight into mobileAccess.
        mobileAccess = MobileAccessProvider.configure(
            application, null, GALLAGHER_NOTIFICATION_CHANNEL_ID,
            FOREGROUND_NOTIFICATION_ID
        )

        val appPreferences = AppPreferences(application)
        // Set before the property assignments so their setters also persist the restored values.
        preferences = appPreferences
        mobileAccess.setIsNfcPreferred(appPreferences.isGallagherNfc)

        // Assigning through the property pushes the stored mode to the SDK and writes it back to
        // preferences; a stored value that from() cannot map gives BACKGROUND_LOW_POWER.
        scanMode = BluetoothScanMode.from(appPreferences.gallagherBleBg)
            ?: BluetoothScanMode.BACKGROUND_LOW_POWER

        sensitivity =
            BluetoothConnectionSensitivity.from(appPreferences.gallagherBleSensitivity)
                ?: BluetoothConnectionSensitivity.NORMAL

        // NotificationChannel exists only from API 26, so older devices skip channel creation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannels(application)
        }
    }

    private fun createNotificationChannels(context: Context) {
        val notificationManager = context.getSystemService(NotificationManager::class.java)
            ?: throw RuntimeException("Unable to get NotificationManager")

        val resources = context.resources
        // The unlock channel is high importance, with badge, vibration and full visibility on the
        // lock screen.
        val gallagherNotificationChannel = NotificationChannel(
            GALLAGHER_NOTIFICATION_CHANNEL_ID,
            resources.getString(R.string.gallagher_notification_channel_title_unlock),
            NotificationManager.IMPORTANCE_HIGH
        )

        gallagherNotificationChannel.apply {
            setShowBadge(true)
            enableVibration(true)
            lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            description =
                resources.getString(R.string.gallagher_notification_channel_description_unlock)
        }
        // The foreground channel is minimum importance, with no badge or vibration, and is hidden
        // on the lock screen.
        val foregroundNotificationChannel = NotificationChannel(
            FOREGROUND_NOTIFICATION_ID,
            resources.getString(R.string.gallagher_notification_channel_title_foreground),
            NotificationManager.IMPORTANCE_MIN
        )

        foregroundNotificationChannel.apply {
            setShowBadge(false)
            enableVibration(false)
            lockscreenVisibility = Notification.VISIBILITY_SECRET
            description =
                resources.getString(R.string.gallagher_notification_channel_description_foreground)
        }

        notificationManager.createNotificationChannel(gallagherNotificationChannel)
        notificationManager.createNotificationChannel(foregroundNotificationChannel)
    }

    @JvmStatic
    fun updateScanning(application: Application) {
        // Initializes lazily, so this can run before anything else has touched the SDK.
        if (!isInitialized) {
            initialize(application)
        }

        val appSession = AppUiUtils.getAppSession(application)
        // Example: a Gallagher user whose building flag is false still counts as enabled if any
        // menu item has action "gallagher_building_access"; with menuItems null the comparison
        // `null == true` is false, so the user counts as disabled.
        val isGallagherEnabled = appSession.buildingData.isGallagherUser &&
                (appSession.buildingData.isGallagherEnabled || appSession.menuItems?.any { it.action == "gallagher_building_access" } == true)

        // Scanning runs only when Gallagher is enabled and the SDK holds at least one credential;
        // the built items are used here only to test for emptiness.
        if (!isGallagherEnabled || buildCredentialItems(
                ResourceProviderImpl.getInstance(),
                appSession.buildingData
            ).isEmpty()
        ) {
            stopScanning()
        } else {
            startScanning()
        }
    }

    @JvmStatic
    fun selectFragment(
        application: Application,
        id: String? = null,
        invitation: String? = null
    ): CbreFragment {
        val isGallagherUser =
            AppUiUtils.getAppSession(application).buildingData.isGallagherUser
        // Only Gallagher users start the SDK; for other users the first branch returns before
        // mobileAccess is read.
        if (!isInitialized && isGallagherUser) {
            initialize(application)
        }

        return when {
            !isGallagherUser -> {
                MobileAccessRequestAccessFragment.newInstance("requestGallagherAccess")
            }

            // An invitation is checked before credentials, so it always opens registration, even
            // when credentials already exist.
            invitation != null -> GallagherRegistrationFragment.newInstance(
                id,
                invitation
            )

            // With no credentials the user gets the invitation screen, otherwise the credential
            // list.
            mobileAccess.getMobileCredentials().isEmpty() -> GallagherInvitationFragment.newInstance(
                id
            )

            else -> GallagherCredentialsFragment.newInstance(id)
        }
    }


    /**
     * Passes no invitation, so this path never opens the registration screen.
     */
    @JvmStatic
    fun createFragment(application: Application, id: String?) = selectFragment(application, id)

    @JvmStatic
    fun buildCredentialItems(
        resourceWrapper: ResourceProvider,
        buildingData: BuildingDataModel
    ): List<MobileAccessCardItem> {
        // Returns an empty list instead of reading the uninitialized SDK reference.
        if (!isInitialized) {
            return emptyList()
        }

        val credentials = mobileAccess.getMobileCredentials()

        // The list index becomes the card's 1-based display number.
        return credentials.mapIndexed { index, credential ->
            toCredentialItem(credential, index, resourceWrapper, buildingData)
        }
    }

    private fun toCredentialItem(
        credential: MobileCredential,
        index: Int,
        resourceWrapper: ResourceProvider,
        buildingData: BuildingDataModel
    ): MobileAccessCardItem {
        // The registration date is formatted with the building's date formats and inserted into
        // the localized "registered date" string.
        val registeredDate = resourceWrapper.getFormattedString(
            R.string.mobile_access_registered_date, DateTimeUtil.formatLongDate(
                credential.getRegisteredDate(),
                buildingData.dateFormats
            )
        )

        return MobileAccessCardItem(
            id = credential.getId(),
            subtitle = buildingData.tenant,
            credentialCount = (index + 1).toString().padStart(2, '0'),
            title = credential.getFacilityName(),
            registeredDate = registeredDate
        )
    }

    @JvmStatic
    fun enableAutomaticAccess() {
        mobileAccess.setAutomaticAccessEnabled(true)
    }

    @JvmStatic
    fun registerCredential(
        input: String,
        registrationListener: RegistrationListener
    ) {
        // The invitation input is resolved against the cloud host (the "gallagher.cloud.host"
        // setting, else the fixed host) before registration, and the result goes to the listener.
        val registrationUri = mobileAccess.resolveInvitationUri(
            System.getProperty("gallagher.cloud.host", GALLAGHER_CLOUD_HOST), input
        )

        mobileAccess.registerCredential(
            registrationUri, registrationListener
        )
    }

    @JvmStatic
    fun startScanning() {
        // Automatic access is switched on before scanning only when the preference is true; a
        // false or missing preference leaves the SDK's current setting as it is.
        if (preferences?.isGallagherAutoAccess == true) {
            enableAutomaticAccess()
        }

        mobileAccess.setScanning(true)
    }

    @JvmStatic
    fun stopScanning() {
        mobileAccess.setScanning(false)
    }
}
