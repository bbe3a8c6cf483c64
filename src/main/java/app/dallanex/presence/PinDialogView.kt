/*
 * Lists what the PIN dialog presenter asks of its dialog, from error display to success.
 */
package app.dallanex.presence

/** The unlock-by-PIN dialog as [PinDialogPresenter] drives it. */
interface PinDialogView {
    fun dismissDialog()
    fun launchResetPinConfirmDialog()
    fun showPinErrorMessage(show: Boolean)
    fun hideKeyboard()
    fun unlockSuccess()
}
