/*
 * Drives a door-reader screen. BLE reader callbacks (onReaderDetected and onReaderError) are
 * filtered on whatever thread calls them. They are then posted to the main looper, where
 * handleReaderUpdate stores the current reader and renders its range, status, image and
 * unlock-button state through display. unlockReader branches on the stored reader's mode of
 * operation: it opens the door directly, shows a PIN dialog, or starts a BiometricPrompt whose
 * success callback also opens the door. reader and lastReaderAvailable are the shared state
 * between detection filtering and rendering. Loading indicators and the refresh button are
 * restored by GlobalScope coroutines that switch to Dispatchers.Main after a delay.
 */
package app.dallanex.presence

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.biometric.BiometricPrompt
import androidx.fragment.app.FragmentActivity
import app.network.ErrorResponse
import com.dalteza.fusionapplication.common.base.BaseContract
import com.dalteza.fusionapplication.data.ResponseCallback
import com.dalteza.fusionapplication.data.repository.DallanexRepository
import com.dalteza.fusionapplication.feature.dallanex.DallanexUtils
import com.dalteza.fusionapplication.feature.mobileaccess.model.State
import com.dalteza.fusionapplication.utility.AppUiUtils
import com.dallanex.kastlesdk.ble.model.KSBLEReaderErrorModel
import com.dallanex.kastlesdk.ble.model.KSBLEReaderModel
import com.london.fenchurch.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.concurrent.Executors

class DallanexPresencePresenter(
    val display: DallanexPresenceView,
    val context: Context?,
    private val activity: FragmentActivity?,
    private val dallanexRepository: DallanexRepository
) : BaseContract() {

    companion object {
        /**
         * Evaluates to 900 ms, the time the loading indicator stays up after a biometric success,
         * a direct unlock or an unlock request.
         */
        private const val UNLOCK_DELAY_MS = 1_000L - 100
        /**
         * Serves both as the throttle window in onReaderDetected and as the loading time of a
         * manual refresh.
         */
        private const val REFRESH_DELAY_MS = 2_000L
        private const val TEN_SECONDS = 10_000L
    }

    private var reader: KSBLEReaderModel? = null
    /**
     * Starts 2,010 ms in the past so the first detection is never throttled. With construction at
     * time T, the check t <= T - 2010 + 2000 needs t <= T - 10, which no later t satisfies.
     */
    private var lastReaderAvailable = System.currentTimeMillis() - REFRESH_DELAY_MS - 10

    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * BiometricPrompt delivers its callbacks on this single thread, which is why UI work in them
     * is posted to mainHandler.
     */
    private val executor = Executors.newSingleThreadExecutor()
    /**
     * Built only when an activity is given; without one, showBiometricDialog and
     * cancelBiometricDialog receive null.
     */
    private val biometricPrompt: BiometricPrompt? = if (activity != null) {
        BiometricPrompt(activity, executor, object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                super.onAuthenticationError(errorCode, errString)
                mainHandler.post {
                    // Pressing the negative button just closes the prompt; any other error falls
                    // back to the PIN dialog for the currently stored reader.
                    if (errorCode != BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                        display.showPinDialog(reader)
                    }
                    dismissBiometricDialog()
                }
            }

            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                super.onAuthenticationSucceeded(result)
                // Runs on the executor thread with whatever reader is stored at that moment,
                // before the loading refresh is posted to the main thread.
                DallanexUtils.openDoor(reader)
                mainHandler.post { scheduleRefresh() }
            }
        })
    } else {
        null
    }

    /**
     * Texts are resolved once, at construction, from the context given then.
     */
    private val promptInfo = BiometricPrompt.PromptInfo.Builder()
        .setTitle(context?.getString(R.string.dallanex_biometric_title).toString())
        .setSubtitle(context?.getString(R.string.dallanex_biometric_subtitle).toString())
        .setDescription(context?.getString(R.string.dallanex_biometric_description).toString())
        .setNegativeButtonText(context?.getString(R.string.dallanex_biometric_negative_button).toString())
        .build()

    /**
     * Shows the loading indicator, waits [delay] milliseconds and then continues on the main thread.
     */
    private fun refreshAfterDelay(delay: Long) {
        display.showLoading()
        // Only the loading indicator is affected. The hide runs after the delay whatever happens
        // meanwhile, so a hideLoading from a reader update may come first.
        GlobalScope.launch {
            delay(delay)
            GlobalScope.launch(Dispatchers.Main) { display.hideLoading() }
        }
    }

    private fun scheduleRefresh() = refreshAfterDelay(UNLOCK_DELAY_MS)
    private fun hideKeyboardAndRefresh() {
        display.hideKeyboard()
        scheduleRefresh()
    }

    private fun handleReaderError(errorModel: KSBLEReaderErrorModel?) {
        display.hideLoading()
        if (errorModel != null) {
            // Codes other than 0, 6, 7 and 8, and a null model, only hide the loading indicator.
            when (errorModel.errorCode) {
                6 -> AppUiUtils.showMessageDialog(context, errorModel.errorMessage)
                0, 7 -> display.showNoReaderInRange()
                8 -> display.showError(errorModel.errorMessage)
            }
        }
    }

    private fun handleReaderUpdate(timestamp: Long, model: KSBLEReaderModel?) {
        display.hideLoading()
        // Every update that gets here, including a null model, restarts the throttle window
        // checked in onReaderDetected.
        lastReaderAvailable = timestamp
        // A null model clears the stored reader, so unlockReader does nothing until another reader
        // arrives.
        reader = model

        if (model != null) {
            display.showReaderTitle(
                model.description.lowercase().split(*charArrayOf()).joinToString(
                    transform = { it.trim() }
                )
            )

            display.showReaderInRange(model)

            // Without a context, the title and in-range view are shown, but the ID, button text
            // and zone styling are skipped.
            val resource = context?.resources ?: return
            display.showReaderID("${resource.getString(R.string.dallanex_reader_id)} ${model.readerId}")
            // This local string shadows the reader field for the rest of the method and is used
            // only in the access strings.
            val reader = model.readerTypeString.lowercase().split(*charArrayOf()).joinToString(
                separator = " ",
                transform = { readerType -> readerType.trim() }
            )

            // Modes without a case, such as 0, keep whatever button text was set before.
            when (model.readerModeOfOperation) {
                3 -> display.setUnlockButtonText(resource.getString(R.string.dallanex_unlock))
                // PIN code
                4 -> display.setUnlockButtonText(resource.getString(R.string.dallanex_unlock_pin))
                // biometric
                5 -> display.setUnlockButtonText(resource.getString(R.string.dallanex_unlock_biometric))
            }

            // zone 1: out of range
            if (model.readerZone == 1) {
                display.showReaderAccessString("${resource.getString(R.string.dallanex_not_in_range)} - $reader")
                display.disableUnlockButton()
                display.setBackgroundColor(R.color.dallanex_background_color)

                // mode 0: hands-free
                if (model.readerModeOfOperation == 0) {
                    display.showDallanexImage(R.drawable.dallanex_out_of_range_hands_free)
                    display.showDallanexReaderStatusMessage(
                        resource.getString(R.string.dallanex_status_move_closer),
                        R.color.dallanex_status_out_of_range_color, R.color.dallanex_status_move_closer_text_color
                    )
                } else {
                    display.showDallanexImage(R.drawable.dallanex_out_of_range_intent_type)
                    display.disableUnlockButton()
                }
            } else {
                display.showReaderAccessString("${resource.getString(R.string.dallanex_in_range)} - $reader")
                // An opened door overrides the in-range styling and replaces the access string set
                // just above with the unlocked text.
                if (model.isDoorOpened) {
                    display.setBackgroundColor(R.color.dallanex_door_success)
                    display.showDallanexReaderStatusMessage(
                        resource.getString(R.string.dallanex_status_success),
                        R.color.dallanex_status_success_color, R.color.dallanex_status_success_text_color
                    )
                    display.showReaderAccessString("${resource.getString(R.string.dallanex_unlocked)} - $reader")
                    if (model.readerModeOfOperation == 0) {
                        display.showDallanexImage(R.drawable.dallanex_success_hands_free)
                    } else {
                        display.showDallanexImage(R.drawable.dallanex_success_intent_type)
                    }
                } else {
                    display.setBackgroundColor(R.color.dallanex_background_color)
                    if (model.readerModeOfOperation == 0) {
                        display.showDallanexImage(R.drawable.dallanex_in_range_hands_free)
                        display.showDallanexReaderStatusMessage(
                            resource.getString(R.string.dallanex_status_unlocks_automatically),
                            R.color.dallanex_status_hands_free_color, R.color.dallanex_status_unlocks_automatically_text_color
                        )
                    } else {
                        display.showDallanexImage(R.drawable.dallanex_in_range_intent_type)
                        // Only in-range, closed-door readers that are not hands-free enable the
                        // button; the hands-free branch leaves its enabled state as it was.
                        display.enableUnlockButton()
                    }
                }
            }
        }
    }

    fun startBluetoothScan() {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        // With no Bluetooth adapter, neither the error nor the loading indicator is touched, but
        // user validation still runs.
        adapter?.let {
            if (!adapter.isEnabled) {
                display.displayBluetoothError(true)
            } else {
                display.displayBluetoothError(false)
                display.showLoading()
            }
        }
        // Loading is hidden after every validation result. Only retryable results update user
        // settings, and both outcomes of that call mark the user invalid.
        DallanexUtils.validateAuthorizedUser { i ->
            if (DallanexUtils.isRetryableError(i)) {
                dallanexRepository.updateUserSetting(object : ResponseCallback<Any?> {
                    override fun onSuccess(response: Any?) = display.invalidUser()
                    override fun onError(errorResponse: ErrorResponse) = display.invalidUser()
                })
            }
            display.hideLoading()
        }
    }

    fun refreshReader() {
        // Loading shows for 2 s while the reader data refreshes, and the refresh button stays
        // disabled for 10 s.
        refreshAfterDelay(REFRESH_DELAY_MS)
        display.enableRefreshReaderButton(false)
        DallanexUtils.refreshReaderData()
        GlobalScope.launch {
            delay(TEN_SECONDS)
            GlobalScope.launch(Dispatchers.Main) {
                display.enableRefreshReaderButton(true)
            }
        }
    }

    fun onBluetoothStateChanged(state: State) {
        when (state) {
            // Other states leave the screen unchanged.
            State.STATE_OFF -> display.displayBluetoothError(true)
            State.STATE_ON -> {
                display.hideLoading()
                display.displayBluetoothError(false)
            }
            else -> {}
        }
    }

    fun dismissBiometricDialog() = display.cancelBiometricDialog(biometricPrompt)

    fun openBluetoothSettings() {
        display.launchBluetoothSettings()
    }

    fun onLocationServicesChanged(enabled: Boolean) {
        if (enabled) {
            display.hideLoading()
            display.hideLocationServicesError()
        } else {
            display.presentLocationServicesError()
        }
    }

    fun onUnlockRequested() {
        // This only hides the keyboard and shows loading for 900 ms; it does not open the door.
        mainHandler.post { hideKeyboardAndRefresh() }
    }

    fun onReaderError(errorModel: KSBLEReaderErrorModel?) {
        mainHandler.post { handleReaderError(errorModel) }
    }

    fun onReaderDetected(model: KSBLEReaderModel?) {
        // Taken before posting, so the stored timestamp is the detection time, not the time the
        // main thread handles it.
        val t = System.currentTimeMillis()
        // Within 2,000 ms of the last accepted update, non-null detections are dropped unless they
        // report an opened door. For example, with the last update at 10,000 ms, a closed-door
        // detection at 11,500 is ignored and one at 12,001 is processed. A null model passes both
        // checks.
        if (model != null && t <= lastReaderAvailable + REFRESH_DELAY_MS && !model.isDoorOpened) {
            return
        }
        // switch to a different reader only if its signal is at least as strong as the current one's
        if (model != null && reader != null) {
            // For example, with the current reader at RSSI -60, another reader at -70 is ignored
            // and one at -55 replaces it; updates for the same reader are not dropped here.
            if (model.readerId != reader?.readerId && model.readerRSSI < reader!!.readerRSSI) {
                return
            }
        }
        mainHandler.post { handleReaderUpdate(t, model) }
    }

    fun unlockReader() {
        reader?.let { reader ->
            // zone 1: out of range
            if (reader.readerZone != 1) {
                when (reader.readerModeOfOperation) {
                    // PIN code
                    4 -> display.showPinDialog(this@DallanexPresencePresenter.reader)
                    // biometric
                    5 -> display.showBiometricDialog(biometricPrompt, promptInfo)
                    else -> {
                        // Modes other than 4 and 5, such as 0 and 3, open the door right away on
                        // the calling thread while loading shows for 900 ms.
                        refreshAfterDelay(UNLOCK_DELAY_MS)
                        DallanexUtils.openDoor(reader)
                    }
                }
            }
        }
    }
}
