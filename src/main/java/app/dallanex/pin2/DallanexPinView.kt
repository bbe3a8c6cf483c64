/*
 * Lists what the one-time-PIN presenter asks of its screen, from error text and button state to
 * moving on.
 */
package app.dallanex.pin2

import com.dalteza.fusionapplication.feature.dallanex.DallanexUserModel
import com.dalteza.fusionapplication.feature.dallanex.DallanexUtils.PinFlow

/** The one-time-PIN entry screen as [DallanexPinPresenter] drives it. */
interface DallanexPinView {
    fun showLoading()
    fun hideLoading()
    fun hideKeyboard()
    /**
     * A null message is accepted.
     */
    fun displayDallanexError(message: String?)
    fun clearDallanexError()
    fun enableContinueButton(enable: Boolean)
    /**
     * Passes the user, which may be null, and the PinFlow value on to the next screen.
     */
    fun navigateToNewPinEntryScreen(user: DallanexUserModel?, pinFlow: PinFlow)
    fun setPinVerificationDescription(description: String)
    fun enableDeviceRegistrationNote(enable: Boolean)
    fun setButtonText(text: String)
    fun showCancelButton()
}
