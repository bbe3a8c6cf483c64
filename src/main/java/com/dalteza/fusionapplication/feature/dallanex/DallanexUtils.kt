/*
 * Wraps the shared DallanexManager in static helpers that the app calls for setup, BLE door
 * access, user validation and registration, push messages, log export and feedback email. Most
 * calls are asynchronous: each asks the manager for an interactor and gets its result later in a
 * lambda, which a private handler turns into simple codes or values for the caller. initialize
 * hands the Application to the manager. start refreshes reader data, and the refresh result then
 * runs initDallanex, which starts BLE and fetches app preferences into a cached field. Screen
 * routing reads the session's building flag and the user and reset state in AppPreferences, and
 * clearDallanexData resets them.
 */
package com.dalteza.fusionapplication.feature.dallanex

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.LabeledIntent
import android.net.Uri
import android.os.Build
import app.text.createEmailChooserIntents
import app.text.hasText
import com.dalteza.fusionapplication.common.base.AppPreferences
import com.dalteza.fusionapplication.common.base.CbreFragment
import com.dalteza.fusionapplication.data.model.BuildingDataModel
import com.dalteza.fusionapplication.feature.dallanex.new_pin.DallanexNewPinFragment
import com.dalteza.fusionapplication.feature.dallanex.pin_entry.DallanexOtpEntryFragment
import com.dalteza.fusionapplication.feature.dallanex.presence.DallanexPresenceFragment
import com.dalteza.fusionapplication.feature.dallanex.registration.DallanexRegisterFragment
import com.dalteza.fusionapplication.feature.mobileaccess.requestaccess.MobileAccessRequestAccessFragment
import com.dalteza.fusionapplication.utility.AppUiUtils
import com.dalteza.fusionapplication.utility.ValidationUtils
import com.dallanex.kastlesdk.DallanexManager
import com.dallanex.kastlesdk.ble.KSBLECallback
import com.dallanex.kastlesdk.ble.model.KSBLEReaderErrorModel
import com.dallanex.kastlesdk.ble.model.KSBLEReaderModel
import com.dallanex.kastlesdk.logging.model.KSPDFDataModel
import com.dallanex.kastlesdk.services.api.model.KSServiceResponse
import com.dallanex.kastlesdk.services.api.model.request.KSRegisterUserWithPin
import com.dallanex.kastlesdk.services.api.model.request.KSValidateUser
import com.dallanex.kastlesdk.services.api.model.response.KSAuthorizedUserResponse
import com.dallanex.kastlesdk.services.api.model.response.KSGetAppPreferenceResponse
import com.dallanex.kastlesdk.services.api.model.response.KSRegisterUserResponse
import com.dallanex.kastlesdk.services.api.model.response.KSValidateUserResponse
import com.dallanex.kastlesdk.storage.preference.KSAdvanceSettingModel
import com.dallanex.kastlesdk.storage.preference.KSUserPreferenceModel
import com.dallanex.kastlesdk.storage.preference.KSUserSettingModel
import java.util.Locale

object DallanexUtils {

    /**
     * A single manager instance shared by every helper here; each call asks it for the interactor
     * it needs.
     */
    private val dallanexManager: DallanexManager = DallanexManager.getInstance()
    /**
     * Cached app preferences, read only through getAppPreferences. A successful fetch sets it, an
     * error response sets it to null, and a null response leaves it as it was, so it stays null
     * until the first successful fetch.
     */
    private var appPreferences: KSUserPreferenceModel? = null

    /**
     * Only one access mode is defined.
     */
    enum class ACCESSMODES {
        HANDS_FREE
    }

    /**
     * Reset progress stored in AppPreferences: RESETPIN_INIT routes to OTP entry and
     * RESETPIN_OTP_VERIFIED to new-PIN entry; RESETPIN_DONE or no state falls through to normal
     * routing.
     */
    enum class ResetPinState {
        RESETPIN_INIT,
        RESETPIN_OTP_VERIFIED,
        RESETPIN_DONE,
    }

    /**
     * Passed to the OTP and new-PIN screens so one screen can serve both registration and reset.
     */
    enum class PinFlow {
        REGISTRATION_PINFLOW,
        RESET_PINFLOW,
    }

    /**
     * Passes the Application to the manager, and sends any init error to onInitError.
     */
    @JvmStatic
    fun initialize(application: Application) {
        dallanexManager.init(application) { model ->
            onInitError(model)
        }
    }

    /**
     * Initializes the BLE handling and fetches the app preferences.
     */
    @JvmStatic
    fun initDallanex() {
        dallanexManager.initBLE(DallanexInitCallback())
        // The success flag is discarded here; the fetched data is only cached in appPreferences.
        fetchAppPreferences(NoOpBooleanCallback)
    }

    @JvmStatic
    fun fetchAppPreferences(onSettingsInit: (Boolean) -> Unit) {
        // The result arrives later in the lambda, so getAppPreferences can return an older value
        // or null until then.
        dallanexManager.fetchServiceManagerInteractor().getAppPreferences { response ->
            handleAppPreferencesResponse(onSettingsInit, response)
        }
    }

    private fun handleAppPreferencesResponse(onSettingsInit: (Boolean) -> Unit, response: KSServiceResponse?) {
        // For a null response nothing changes and onSettingsInit is never called, so callers must
        // not rely on always getting a result.
        response?.let {
            if (response.error == null) {
                appPreferences = (response as KSGetAppPreferenceResponse).data
                onSettingsInit(true)
            } else {
                appPreferences = null
                onSettingsInit(false)
            }
        }
    }

    private fun onInitError(bleReaderErrorModel: KSBLEReaderErrorModel) {
    }

    /**
     * True only when the building is flagged as registered, a user is stored, both names are not
     * blank and the PIN passes isValidPin; a user whose PIN is "" gives false.
     */
    @JvmStatic
    fun hasValidDallanexUser(context: Context): Boolean {
        val isDallanexRegisteredUser = AppUiUtils.getAppSession(context).buildingData.isDallanexRegisteredUser
        if (!isDallanexRegisteredUser) return false
        val appPreferences = AppPreferences(context)
        val dallanexUser = appPreferences.getDallanexUser() ?: return false
        return ValidationUtils.isNotBlank(dallanexUser.firstName) && ValidationUtils.isNotBlank(dallanexUser.lastName) && isValidPin(dallanexUser.pin)
    }

    /**
     * Checks length only, 4 to 6 characters inclusive, not whether they are digits: "123" fails,
     * "1234" and "abcd" pass, "1234567" fails.
     */
    @JvmStatic
    fun isValidPin(pin: String?): Boolean {
        return pin != null && pin.length >= 4 && pin.length <= 6
    }

    private fun onUserSettingSaved(ksServiceResponse: KSServiceResponse) {
    }

    /**
     * Maps the response to a code: 0 for a successful KSAuthorizedUserResponse, otherwise the
     * response's error code. A null response means the callback is never called.
     */
    private fun onAuthorizedUserValidated(ksServiceResponse: KSServiceResponse?, callback: (Int) -> Unit) {
        if (ksServiceResponse != null) {
            if (ksServiceResponse.error == null && ksServiceResponse is KSAuthorizedUserResponse) {
                callback.invoke(0)
            } else {
                callback.invoke(ksServiceResponse.error.code)
            }
        }
    }

    /**
     * The callback gets the Uri of the exported log file, which may be null.
     */
    fun exportLogs(callback: (Uri?) -> Unit) {
        dallanexManager.fetchLoggingInteractor().exportLogs { model ->
            onLogsExported(callback, model)
        }
    }

    private fun onLogsExported(callback: (Uri?) -> Unit, kspdfDataModel: KSPDFDataModel) {
        callback.invoke(kspdfDataModel.fileUri)
    }

    fun validateAuthorizedUser(callback: (Int) -> Unit) {
        dallanexManager.fetchServiceManagerInteractor().validateAuthorizedUser { response ->
            onAuthorizedUserValidated(response, callback)
        }
    }

    @JvmStatic
    fun forceStopBLEService() {
        dallanexManager.forceStopBLEService()
    }

    /**
     * Routing order: no registration flag leads to request access; no stored user leads to
     * registration; reset states lead to OTP or new-PIN entry; blank names lead to registration;
     * an invalid PIN leads to new-PIN entry in the registration flow; anything else leads to
     * presence. Reset state is checked before the names, so a user in the middle of a reset always
     * gets the reset screens.
     */
    @JvmStatic
    fun resolveDallanexFragment(context: Context): CbreFragment {
        if (!AppUiUtils.getAppSession(context).buildingData.isDallanexRegisteredUser) {
            return MobileAccessRequestAccessFragment.newInstance("requestDallanexAccess")
        }

        val appPreferences = AppPreferences(context)
        val dallanexUser = appPreferences.getDallanexUser()
        if (dallanexUser == null) {
            return DallanexRegisterFragment.create()
        }

        val pinResetState = appPreferences.getResetPinState()
        if (pinResetState == ResetPinState.RESETPIN_INIT) {
            return DallanexOtpEntryFragment.newInstance(PinFlow.RESET_PINFLOW)
        }

        if (pinResetState == ResetPinState.RESETPIN_OTP_VERIFIED) {
            return DallanexNewPinFragment.newInstance(dallanexUser, PinFlow.RESET_PINFLOW)
        }

        return if (ValidationUtils.isNotBlank(dallanexUser.firstName) && ValidationUtils.isNotBlank(dallanexUser.lastName)) {
            if (isValidPin(dallanexUser.pin)) DallanexPresenceFragment.newInstance()
            else {
                DallanexNewPinFragment.newInstance(dallanexUser, PinFlow.REGISTRATION_PINFLOW)
            }
        } else {
            DallanexRegisterFragment.create()
        }
    }

    /** Building access runs for a user who registered and set a PIN. */
    @JvmStatic
    fun isEnabled(context: Context): Boolean = hasValidDallanexUser(context)

    /** Syncs the readers, which then starts the BLE service. */
    @JvmStatic
    fun start() = refreshReaderData()

    /**
     * Same result as resolveDallanexFragment.
     */
    @JvmStatic
    fun createFragment(context: Context): CbreFragment = resolveDallanexFragment(context)

    /**
     * This is the path start() takes. The response handler always runs initDallanex afterwards.
     */
    @JvmStatic
    fun refreshReaderData() {
        dallanexManager.fetchServiceManagerInteractor().refreshReaderData { response ->
            onReaderRefreshed(response)
        }
    }

    private fun onReaderRefreshed(response: KSServiceResponse) {
        // Every refresh result, success or not, re-runs initDallanex, restarting BLE setup and
        // re-fetching preferences.
        initDallanex()
    }

    @JvmStatic
    fun processPushToken(token: String) {
        dallanexManager.fetchPushNotificationInteractor().processToken(token)
    }

    @JvmStatic
    fun handlePushMessage(message: String) {
        dallanexManager.fetchPushNotificationInteractor().processReceivedMessage(message)
    }

    /**
     * Hands the SDK a callback for reader events; unregisterReaderCallback takes no argument to
     * remove it.
     */
    @JvmStatic
    fun registerReaderCallback(callback: KSBLECallback) {
        dallanexManager.fetchReaderInteractor().registerReaderCallback(callback)
    }

    @JvmStatic
    fun unregisterReaderCallback() {
        dallanexManager.fetchReaderInteractor().unregisterReaderCallback()
    }

    @JvmStatic
    @Synchronized
    fun openDoor(ksbleReaderModel: KSBLEReaderModel?) {
        if (ksbleReaderModel != null && ksbleReaderModel.readerZone != 1) {
            dallanexManager.fetchReaderInteractor().openDoorForIntentType(ksbleReaderModel)
        }
    }

    /**
     * The callback gets (0, success message) or (error code, error description); for a null
     * response it is never called.
     */
    @JvmStatic
    fun validateUser(emailId: String, callback: (Int, String) -> Unit) {
        val ksValidateUser = KSValidateUser()
        ksValidateUser.emailId = emailId
        dallanexManager.fetchServiceManagerInteractor().validateUser(ksValidateUser) { response ->
            onValidateUserResponse(callback, response)
        }
    }

    private fun onValidateUserResponse(callback: (Int, String) -> Unit, response: KSServiceResponse?) {
        if (response != null && response.error == null) {
            val ksValidateUserResponse = response as KSValidateUserResponse
            callback.invoke(
                0,
                ksValidateUserResponse.data.successMessage,
            )
        } else if (response != null) {
            callback.invoke(response.error.code, response.error.description)
        }
    }

    /**
     * The PIN is sent as the temporary PIN. The callback gets (0, message, user model) or (error
     * code, description, null). A success with null data calls nothing.
     */
    @JvmStatic
    fun registerUserWithPin(pin: String, callback: (Int, String, DallanexUserModel?) -> Unit) {
        val ksRegisterUserWithPin = KSRegisterUserWithPin()
        ksRegisterUserWithPin.temporaryPin = pin
        dallanexManager.fetchServiceManagerInteractor().registerUserWithPin(ksRegisterUserWithPin) { response ->
            handleRegisterResponse(callback, response)
        }
    }

    private fun handleRegisterResponse(callback: (Int, String, DallanexUserModel?) -> Unit, response: KSServiceResponse?) {
        if (response == null) return
        if (response.error == null) {
            val ksRegisterUserResponse = response as KSRegisterUserResponse
            ksRegisterUserResponse.data?.let {
                // The pin stays empty here, and an empty pin fails isValidPin.
                // resolveDallanexFragment therefore sends such a user to new-PIN entry.
                val userModel = DallanexUserModel(
                    it.firstName,
                    it.lastName,
                    it.profileImageUrl,
                    "")
                callback.invoke(0, it.successMessage, userModel)
            }
        } else {
            callback.invoke(response.error.code, response.error.description, null)
        }
    }

    /**
     * The save result is not passed on to any caller.
     */
    @JvmStatic
    fun saveAdvanceSetting(advancedSettings: KSAdvanceSettingModel) {
        dallanexManager.fetchServiceManagerInteractor().saveAdvanceSetting(advancedSettings) { response ->
            onAdvanceSettingSavedUnused(response)
        }
    }

    private fun onAdvanceSettingSavedUnused(response: KSServiceResponse) {
    }

    @JvmStatic
    @JvmOverloads
    fun saveUserSetting(userSettings: KSUserSettingModel, then: () -> Unit = {}) {
        dallanexManager.fetchServiceManagerInteractor().saveUserSetting(userSettings) { response ->
            onUserSettingSaved(response)
            then()
        }
    }

    /**
     * Only these three codes count as retryable; every other code, 0 included, returns false.
     */
    fun isRetryableError(errorCode: Int): Boolean {
        return (
            errorCode == 9002 ||
                errorCode == 9003 ||
                errorCode == 9009
        )
    }

    /**
     * Returns the cached value as it is, with no fetch: null before the first successful fetch or
     * after an error response.
     */
    @JvmStatic
    fun getAppPreferences(): KSUserPreferenceModel? {
        return appPreferences
    }

    /**
     * Builds a device summary and a recipient list, then waits for the log export so the log Uri
     * can be attached. The callback gets the email chooser intents only after the export finishes.
     */
    fun sendFeedbackEmail(activity: Activity, callback: (List<LabeledIntent>) -> Unit) {
        val deviceInfo = """
            Device: ${Build.MANUFACTURER} ${Build.MODEL} (${Build.DEVICE})
            Application Version: com.example.app 1.55.0
            Language: ${Locale.getDefault().displayName}
            OS Version: ${Build.VERSION.RELEASE}
            Building: ${AppUiUtils.getAppSession(activity).buildingData.buildingName} 
        """.trimIndent()

        val buildingData = AppUiUtils.getAppSession(activity).buildingData
        // The recipients form one comma-separated string, and the building's request address is
        // added only when hasText is true.
        val mailId = if (buildingData.dallanexRequestEmail.hasText())
            "feedback@mail.example," + buildingData.dallanexRequestEmail
        else
            "feedback@mail.example"
        // Export is asynchronous; uri may be null, and the intents are built with it as it is.
        exportLogs { uri: Uri? ->
            val feedbackEmailIntents = activity.createEmailChooserIntents(
                mailId,
                "Feedback on Dallanex Mobile Access",
                deviceInfo,
                uri,
            )
            callback(feedbackEmailIntents)
        }
    }

    fun clearDallanexData(context: Context) {
        val appPreferences = AppPreferences(context)
        // Clears the stored user and reset state, then marks the building unregistered, so
        // resolveDallanexFragment next returns request access.
        appPreferences.setDallanexUser(null)
        appPreferences.setResetPinState(null)

        // The changed building data is written back through the session setter, and the BLE
        // service is stopped last.
        val buildingData: BuildingDataModel = AppUiUtils.getAppSession(context).buildingData
        buildingData.isDallanexRegisteredUser = false
        AppUiUtils.getAppSession(context).buildingData = buildingData
        forceStopBLEService()
    }
}
