/*
 * Handles the PIN dialog. A submitted PIN is compared with the one stored for the Dallanex user in
 * AppPreferences. On a match, the door of the reader passed in is opened and the dialog closes;
 * otherwise an error is shown.
 */
package app.dallanex.presence

import android.content.Context
import com.dalteza.fusionapplication.common.base.AppPreferences
import com.dalteza.fusionapplication.common.base.BaseContract
import com.dalteza.fusionapplication.feature.dallanex.DallanexUtils
import com.dallanex.kastlesdk.ble.model.KSBLEReaderModel

class PinDialogPresenter(private val context: Context?, private val display: PinDialogView, private val reader: KSBLEReaderModel?) : BaseContract() {

    fun onResetPinClicked() {
        display.dismissDialog()
        display.launchResetPinConfirmDialog()
    }

    fun onPinChanged(pin: String) {
        // Only an emptied field clears the error; while typing, it stays until the next submit.
        if (pin == "") {
            display.showPinErrorMessage(false)
        }
    }

    fun onPinSubmitted(pin: String) {
        val dallanexUser = context?.let { AppPreferences(context).getDallanexUser() }
        // With no context or no stored user, the left side is null, which never equals a non-null
        // PIN, so the error is shown.
        if (dallanexUser?.pin.equals(pin)) {
            display.showPinErrorMessage(false)
            DallanexUtils.openDoor(reader)
            display.hideKeyboard()
            display.unlockSuccess()
            display.dismissDialog()
        } else {
            display.showPinErrorMessage(true)
        }
    }
}
