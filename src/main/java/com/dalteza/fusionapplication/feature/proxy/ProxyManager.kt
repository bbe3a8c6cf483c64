/*
 * Single app-wide entry point to ProxySDK for Bluetooth building access: it initialises the SDK,
 * picks the first proxy screen, runs the sign-in flows and starts or stops the BLE advertiser and
 * scanner services. State lives in the SDK and in sharedPrefs, which only initSdk assigns, so
 * initSdk must run before any method that reads sharedPrefs. isEnabled and createFragment call
 * initSdk themselves when the SDK reports it is not initialised. Switching BLE goes setBleEnabled,
 * then the saved auto-scanning flag, then updateBleServices, then isEnabled, which also writes the
 * SDK's signal setting. sendDiagnostics gathers device state into a prefilled support e-mail.
 */
package com.dalteza.fusionapplication.feature.proxy

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.nfc.NfcAdapter
import android.os.Build
import app.mobileaccess.MobileAccessCardItem
import app.text.isLocationEnabled
import co.rallaro.sdk.ProxySDK
import co.rallaro.sdk.ProxySDKConfig
import co.rallaro.sdk.ProxySDKEnv
import co.rallaro.sdk.api.http.ApiCallback
import co.rallaro.sdk.services.NotificationInfo
import co.rallaro.sdk.util.EmailUtil
import com.dalteza.fusionapplication.common.base.AppContextHolder
import com.dalteza.fusionapplication.common.base.AppPreferences
import com.dalteza.fusionapplication.common.base.CbreFragment
import com.dalteza.fusionapplication.common.base.SessionCache
import com.dalteza.fusionapplication.data.model.UserModel
import com.dalteza.fusionapplication.feature.menu.MenuModel
import com.dalteza.fusionapplication.feature.proxy.authentication.ProxyAuthenticationFragment
import com.dalteza.fusionapplication.feature.proxy.cards.ProxyCardsFragment
import com.dalteza.fusionapplication.feature.proxy.checkuser.ProxyCheckUserFragment
import com.dalteza.fusionapplication.feature.splash.SplashActivity
import com.dalteza.fusionapplication.utility.AppUiUtils
import com.dalteza.fusionapplication.utility.ExternalLinkUtils
import com.london.fenchurch.R
import reader.ReaderErrorListener
import java.util.Date
import java.util.Locale

object ProxyManager {

    /**
     * Assigned only in initSdk; reading it earlier throws, as with any lateinit property.
     */
    private lateinit var sharedPrefs: AppPreferences

    /**
     * Stored and returned as-is by setSignalSetting and getSignalSetting.
     */
    private var signalSetting: ReaderErrorListener? = null

    /**
     * True only when proxy is offered, the user is signed in and auto-scanning is saved as on.
     * Calling it has side effects: a false result stops the BLE services, and every result is
     * written to the SDK's signal setting.
     */
    @JvmStatic
    fun isEnabled(context: Context): Boolean {
        val cbConfig = AppUiUtils.getAppSession(context)
        // Proxy is available when enabled for the building or offered in the menu
        return ((cbConfig.buildingData.isProxyEnabled
                || cbConfig.menuItems?.any { (it as MenuModel).action == "proxy_building_access" } == true) && run {
            // The && short-circuits, so the SDK is initialised here only when proxy is offered;
            // initSdk also assigns sharedPrefs, which the next line reads.
            if (!ProxySDK.getInitStatus())
                initSdk(context)
            isAuthenticated() && sharedPrefs.isProxyAutoScanning()
        }).also {
            // Example: a signed-out user gives false, so the services stop even if they were
            // running.
            if (!it) ProxySDK.stopBleServices(context)
        }.also {
            ProxySDK.getSignalEnabledSetting().set(it)
        }
    }

    /**
     * Chooses the first screen: cards when already signed in, the token sign-in screen when a
     * usable token came in, otherwise the user check screen.
     */
    @JvmStatic
    @JvmOverloads
    fun createFragment(
        context: Context,
        startLocation: String? = null,
        authToken: String? = null
    ): CbreFragment {
        if (!ProxySDK.getInitStatus())
            initSdk(context)
        return when {
            isAuthenticated() -> ProxyCardsFragment.newInstance()
            // A null or whitespace-only token falls through to the check-user screen.
            authToken != null && authToken.isNotBlank() -> ProxyAuthenticationFragment.newInstance(authToken)
            else -> ProxyCheckUserFragment.newInstance()
        }
    }

    /**
     * A deep link's item id is the sign-in token of the e-mailed link.
     */
    @JvmStatic
    fun createItemFragment(context: Context, title: String?, itemId: String?): CbreFragment =
        createFragment(context, title, itemId)

    /**
     * Called by the main screen while proxy is enabled: the BLE services start and bind to it.
     */
    @JvmStatic
    fun register(context: Context) = startBleServices(context)

    /**
     * Calls unbind on both services rather than stopBleServices.
     */
    @JvmStatic
    fun unregister(context: Context) = unbindBleServices(context)

    /**
     * Rebuilds sharedPrefs and the SDK config from the saved client id, or an empty id when none
     * is saved; updateClientId calls it again when the id changes.
     */
    @JvmStatic
    fun initSdk(context: Context) {
        val resources: Resources = context.resources
        sharedPrefs = AppPreferences(context)
        val clientId = sharedPrefs.getClientId() ?: ""

        // Notification settings handed to the SDK, with SplashActivity as the launcher activity.
        val defaultNotificationInfo = NotificationInfo.Builder()
            .setSmallIcon(R.drawable.ic_launcher_notification)
            .setTitle(resources.getString(R.string.proxy_notification_title))
            .setText(resources.getString(R.string.proxy_notification_body))
            .setLauncherActivity(SplashActivity::class.java)
            .setColor(R.color.dark_gray)
            .setGeoFenceNotificationId(9001)
            .setForegroundServiceNotificationId(9002)
            .setNotificationChannelName(resources.getString(R.string.proxy_notification_channel_name))
            .build()

        val sdkConfig = ProxySDKConfig.Builder()
            .setAppId("YOUR_PROXY_APP_ID")
            .setClientId(clientId)
            .setEnv(ProxySDKEnv.PROD)
            .setFileLoggingEnabled(true)
            .setDefaultNotificationInfo(defaultNotificationInfo)
            .build()
        // Passes the application context rather than the caller's, which may be an Activity.
        ProxySDK.init(context.applicationContext, sdkConfig)
    }

    @JvmStatic
    fun isAuthenticated(): Boolean = ProxySDK.isAuth()
    /**
     * Switching on goes through isEnabled, so the services start only when all its conditions
     * hold. Switching off stops them directly. The app-wide context is used because callers pass
     * none.
     */
    private fun updateBleServices(enabled: Boolean) {
        if (enabled) {
            if (isEnabled(AppContextHolder.getInstance().context))
                startBleServices(AppContextHolder.getInstance().context)
        } else
            ProxySDK.stopBleServices(AppContextHolder.getInstance().context)
    }

    @JvmStatic
    fun startBleServices(context: Context) {
        // Returning here keeps repeated register calls from starting the services a second time.
        if (ProxySDK.areBleServicesRunning(context)) return
        ProxySDK.startBleAdvertiserService(context, true, false, BleAdvertiserListener())
        ProxySDK.startBleScannerService(context, true, false, BleScannerListener())
    }

    @JvmStatic
    fun unbindBleServices(context: Context) {
        ProxySDK.unbindBleAdvertiserService(context)
        ProxySDK.unbindBleScannerService(context)
    }

    /**
     * Ignores a null or blank id, and saves and re-initialises only when the id differs from the
     * saved one. Example: with "a" saved, "a" does nothing, while "b" is saved and initSdk runs.
     */
    @JvmStatic
    fun updateClientId(clientId: String?, context: Context) {
        if (clientId == null || clientId.isBlank()) return
        sharedPrefs.getClientId().also {
            if (it == null || it.isBlank() || it != clientId) {
                sharedPrefs.setClientId(clientId)
                initSdk(context)
            }
        }
    }

    /**
     * Exchanges the e-mail and PIN for a token; a rejected PIN reaches onError as InvalidPin.
     */
    fun authenticateWithPin(email: String, pin: String, onError: (Throwable) -> Unit, onSuccess: () -> Unit) {
        ProxySDK.requestTokenForCode(
            email,
            pin,
            PinRequestCallback(onError, onSuccess)
        )
    }

    /**
     * TokenRequestCallback takes onSuccess first, the reverse of PinRequestCallback.
     */
    fun authenticateWithToken(token: String, onError: (Throwable) -> Unit, onSuccess: () -> Unit) {
        ProxySDK.requestToken(token, TokenRequestCallback(onSuccess, onError))
    }

    /**
     * Reads the saved auto-scanning flag; initSdk must have run first.
     */
    fun isEnabledInPrefs(): Boolean = sharedPrefs.isProxyAutoScanning()

    /**
     * A single shared instance, so callers can detect a rejected PIN by comparing identity with
     * InvalidPin.
     */
    object InvalidPin: Throwable()

    /**
     * Always returns one card, titled with the building's tenant. Example: first name "A" and last
     * name "B" give the user name "A B".
     */
    fun buildCards(cbreConfig: SessionCache): List<MobileAccessCardItem> {
        val userDetails: UserModel = cbreConfig.user
        val buildingName: String = cbreConfig.buildingData.tenant
        val userName = "${userDetails.firstName} ${userDetails.lastName}"
        return listOf(MobileAccessCardItem("ProxyCard", buildingName, null, userName, null))
    }

    fun getSignalSetting(): ReaderErrorListener? = signalSetting
    fun setSignalSetting(setting: ReaderErrorListener?) {
        signalSetting = setting
    }

    /**
     * The adapter is cast to the Void callback type the SDK's verification call expects.
     */
    fun requestVerificationEmail(email: String, onError: (Throwable) -> Unit, onSuccess: () -> Unit) {
        @Suppress("UNCHECKED_CAST")
        ProxySDK.requestVerification(
            email,
            ApiCallbackAdapter(onError, onSuccess) as ApiCallback<Void>
        )
    }

    /**
     * Opens a chooser offering e-mail apps, with a message prefilled from date, device, location,
     * Bluetooth, NFC and session state.
     */
    fun sendDiagnostics(activity: Activity) {
        val date = java.text.SimpleDateFormat("yyyy-MM-dd 'at' HH:mm z", Locale.US)
            .format(Date())
        val locationEnabled = (activity as Context).isLocationEnabled()
        val locationEnabledText = if (locationEnabled) "Enabled" else "Disabled"
        // On Android 10 and later a background grant gives "Background Granted". On older versions
        // that check is skipped, so any location grant reads "Foreground Only".
        val locationGrantedText = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                    ExternalLinkUtils.hasBackgroundLocation(activity) ->
                "Background Granted"
            ExternalLinkUtils.hasAnyLocationPermission(activity) ->
                "Foreground Only"
            else ->
                "Denied"
        }
        // A null adapter means the device has no Bluetooth, reported as "Missing".
        val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        val bluetoothEnabledText = bluetoothAdapter?.let {
            if (bluetoothAdapter.isEnabled) "Enabled" else "Disabled"
        } ?: "Missing"
        val scanningTxt = if (ProxySDK.isBleScannerRunning(activity)) "Scanning on" else "Scanning off"
        // The when covers both Boolean values, so it needs no else.
        val signalEnabledStatus = when (ProxySDK.getSignalEnabledSetting().get()) {
            true -> "Signalling On"
            false -> "Signalling Off"
        }

        val nfcStatus = NfcAdapter.getDefaultAdapter(activity)?.let {
            if (it.isEnabled) "Enabled" else "Disabled"
        } ?: "Missing"
        // Intents for the e-mail apps with recipient, subject and body already filled in.
        val extraIntents = EmailUtil.getEmailAppsIntent(
            activity,
            "host-support@proxy.com", "Proxy Android App Feedback",
            """
           Tell us how we can make Proxy better:
            —
            A log file is attached to help us diagnose any issues you may be having.

            Date: $date
            Device: ${Build.MANUFACTURER} ${Build.MODEL} (${Build.DEVICE}) running ${Build.VERSION.RELEASE}
            Version: com.london.fenchurch 1.55.0
            Language: ${Locale.getDefault().displayName}
            Location: $locationEnabledText and $locationGrantedText
            Bluetooth: $bluetoothEnabledText, $scanningTxt, $signalEnabledStatus
            NFC: $nfcStatus
            Email: ${AppUiUtils.getAppSession(activity).user.emailAddress}
            Building: ${AppUiUtils.getAppSession(activity).user.buildingName} 
        """.trimIndent(),
            "com.london.fenchurch"
        )

        // The chooser wraps a bare ACTION_SENDTO; the prefilled app intents are added below as its
        // initial intents.
        val emailIntent = Intent.createChooser(
            Intent(Intent.ACTION_SENDTO),
            activity.getString(R.string.share)
        )
        emailIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents.toTypedArray())

        activity.startActivity(emailIntent)
    }

    /**
     * The flag is saved first because updateBleServices(true) goes through isEnabled, which reads
     * it. In the reverse order the old value would be checked.
     */
    fun setBleEnabled(bleEnabled: Boolean) {
        sharedPrefs.setProxyAutoScanning(bleEnabled)
        updateBleServices(bleEnabled)
    }

}
