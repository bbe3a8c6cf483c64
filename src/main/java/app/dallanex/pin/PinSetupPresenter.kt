/*
 * Drives a PIN setup screen. It keeps the two entered PINs and enables the register button only
 * when both are equal and pass isNumericPin. On submit it stores the first PIN on the user model
 * and persists that user through AppPreferences. The flow given to configureForFlow sets the
 * screen texts and decides where submitPin navigates. configureForFlow and onFirstPinEntered must
 * run before submitPin, or reading the unset lateinit fields throws.
 */
package app.dallanex.pin

import android.content.Context
import com.dalteza.fusionapplication.common.base.AppPreferences
import com.dalteza.fusionapplication.common.base.BaseContract
import com.dalteza.fusionapplication.feature.dallanex.DallanexUserModel
import com.dalteza.fusionapplication.feature.dallanex.DallanexUtils

class PinSetupPresenter(
    private val display: PinSetupView,
    private var userModel: DallanexUserModel,
    private val context: Context
) : BaseContract() {

    private lateinit var firstPin: String // pin
    private lateinit var secondPin: String // confirm pin
    private lateinit var pinFlow: DallanexUtils.PinFlow

    private val helper = AppPreferences(context)


    /**
     * A pin passes only if DallanexUtils accepts it and it also parses as an Int; digits beyond Int
     * range fail to parse and give false.
     */
    private fun isNumericPin(pin: String): Boolean {
        if (DallanexUtils.isValidPin(pin)) {
            try {
                pin.toInt()
                return true
            } catch (e: NumberFormatException) {
                e.printStackTrace()
            }
        }
        return false
    }

    fun onFirstPinEntered(pin: String) {
        firstPin = pin
        // The button is updated only once both PINs exist; the isInitialized check avoids reading
        // the unset lateinit secondPin.
        if (::secondPin.isInitialized) {
            display.enableRegisterButton(isNumericPin(pin) && firstPin == secondPin)
        }
    }

    fun onSecondPinEntered(pin: String) {
        secondPin = pin
        if (::firstPin.isInitialized) {
            // Checking only the new PIN is enough, because equality makes both strings the same:
            // "1234" with "1234" enables the button, while "1234" with "1235" does not.
            val pinEqual = isNumericPin(pin) && firstPin == secondPin
            display.enableRegisterButton(pinEqual)
            // The mismatch error appears whenever the strings differ, even while the second PIN is
            // only partly typed; onFirstPinEntered never changes this error.
            display.displayPinMismatchError(firstPin != secondPin)
        }
    }

    fun configureForFlow(pinFlow: DallanexUtils.PinFlow) {
        this.pinFlow = pinFlow
        val resources = context.resources
        when (pinFlow) {
            // Registration keeps the screen's default title, description and button text.
            DallanexUtils.PinFlow.REGISTRATION_PINFLOW -> {
                // Do nothing
            }
            DallanexUtils.PinFlow.RESET_PINFLOW -> {
                display.setScreenTitle(resources.getString(com.london.fenchurch.R.string.dallanex_set_your_new_pin))
                display.setScreenDescription(resources.getString(com.london.fenchurch.R.string.dallanex_set_new_pin_description))
                display.setButtonText(resources.getString(com.london.fenchurch.R.string.dallanex_set_new_pin))
            }
        }
    }



    fun submitPin() {
        display.showLoading()
        // store the new pin on the user model and persist it
        userModel.setPin(firstPin)
        helper.setDallanexUser(userModel)
        display.hideLoading()
        when (pinFlow) {
            DallanexUtils.PinFlow.REGISTRATION_PINFLOW -> {
                display.navigateToSuccessScreen()
            }
            DallanexUtils.PinFlow.RESET_PINFLOW -> {
                // Only the reset flow records the reset as done before it navigates.
                helper.setResetPinState(DallanexUtils.ResetPinState.RESETPIN_DONE)
                display.navigateToDallanexPresenceScreen()
            }
        }
    }

 }
