/*
 * Covers the loading state, showing and hiding the reset error, and moving on to OTP entry.
 */
package app.pinreset

/** The reset-PIN confirmation as [ResetPinPresenter] drives it. */
interface ResetPinScreen {
    fun showLoading()
    fun hideLoading()
    fun hidePINResetError()
    fun displayPINResetError(error: String)
    fun navigateToOtpEntryScreen()
}
