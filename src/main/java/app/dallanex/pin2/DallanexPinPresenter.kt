/*
 * Runs a one-time-PIN screen for a registration flow and a reset flow. setPinFlow must run before
 * verifyOtp or onPinVerified, because pinFlow is lateinit, and onOtpChanged must run before
 * verifyOtp to set oneTimePin. Registration calls DallanexUtils directly and handles its result in
 * a lambda. Reset goes through the interactor, which reports back to onPinVerified or onError
 * because init registers this presenter as its listener. The view shows a loader when verification
 * starts and hides it once a result comes back.
 */
package app.dallanex.pin2

import android.content.Context
import com.dalteza.fusionapplication.common.base.AppPreferences
import com.dalteza.fusionapplication.common.base.BaseContract
import com.dalteza.fusionapplication.feature.dallanex.DallanexUserModel
import com.dalteza.fusionapplication.feature.dallanex.DallanexUtils
import com.dalteza.fusionapplication.feature.dallanex.DallanexUtils.PinFlow
import com.dalteza.fusionapplication.feature.dallanex.DallanexUtils.ResetPinState
import com.dalteza.fusionapplication.utility.ValidationUtils
import com.london.fenchurch.R

class DallanexPinPresenter(
    val display: DallanexPinView,
    private val context: Context,
    private val interactor: DallanexPinInteractor
) : BaseContract(), PinResultListener {
    /**
     * Replaced on every onOtpChanged; reading it before the first call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var oneTimePin: String
    private var dallanexStore: AppPreferences = AppPreferences(context)
    private lateinit var pinFlow: PinFlow

    init {
        // Interactor results for the reset flow come back through onError and onPinVerified only
        // because of this registration.
        interactor.setCallbackListener(this)
    }
    override fun onError(errorMessage: String) {
        display.hideLoading()
        display.displayDallanexError(errorMessage)
    }

    fun verifyOtp() {
        display.hideKeyboard()
        display.showLoading()
        when (pinFlow) {
            PinFlow.REGISTRATION_PINFLOW -> DallanexUtils.registerUserWithPin(oneTimePin) { resultCode, errDesc, loginResponse ->
                if (resultCode == 0) {
                    // When loginResponse is null, nothing is stored, but navigation still happens
                    // and passes null on.
                    if (loginResponse != null) {
                        // Stored copy leaves out the last field
                        val dallanexUserModel = DallanexUserModel(
                            loginResponse.firstName,
                            loginResponse.lastName,
                            loginResponse.profileImageUrl,
                            null
                        )
                        dallanexStore.dallanexUser = dallanexUserModel
                    }
                    display.hideLoading()
                    display.navigateToNewPinEntryScreen(loginResponse, pinFlow)
                } else {
                    display.hideLoading()
                    display.displayDallanexError(errDesc)
                }
            }

            PinFlow.RESET_PINFLOW -> interactor.validatePin(oneTimePin)

            else -> {}
        }
    }
    /**
     * A false result only hides the loader: no error is shown and the screen stays put.
     */
    override fun onPinVerified(verified: Boolean) {
        display.hideLoading()
        if (!verified) {
            return
        }
        // The state is saved before navigating. The user passed on is whatever dallanexUser is
        // already stored.
        dallanexStore.resetPinState = ResetPinState.RESETPIN_OTP_VERIFIED
        // The stored reset state must be written before navigating, so the next screen can read
        // it.
        display.navigateToNewPinEntryScreen(dallanexStore.dallanexUser, pinFlow)
    }

    fun onOtpChanged(otp: String) {
        // The error is cleared only when the field becomes empty, not on every edit.
        if (otp == "") {
            display.clearDallanexError()
        }
        oneTimePin = otp
        // Continue is enabled only for a non-blank entry of exactly six characters. For example,
        // "12345" disables it and "123456" enables it.
        val enableContinue = ValidationUtils.isNotBlank(otp) && otp.length == 6
        display.enableContinueButton(enableContinue)
    }

    /**
     * Only RESET_PINFLOW changes the view here: it swaps the description, hides the
     * device-registration note, relabels the button and shows Cancel. Other flows only record
     * pinFlow.
     */
    fun setPinFlow(pinFlow: PinFlow) {
        this.pinFlow = pinFlow
        val resources = context.resources
        when (pinFlow) {
            PinFlow.RESET_PINFLOW -> {
                val resetNote = resources.getString(R.string.dallanex_reset_pin_otp_description)
                display.setPinVerificationDescription(resetNote)
                display.enableDeviceRegistrationNote(false)
                val btnText = resources.getString(R.string.dallanex_confirm)
                display.setButtonText(btnText)
                display.showCancelButton()
            }

            else -> {}
        }
    }

    companion object
}
