/*
 * Lists what the set-new-PIN presenter asks of its screen: the texts it fills, a mismatch error it
 * toggles, the loading state and the two ways out.
 */
package app.dallanex.pin

/** The set-new-PIN screen as [PinSetupPresenter] drives it. */
interface PinSetupView {
    fun enableRegisterButton(enable: Boolean)
    fun displayPinMismatchError(show: Boolean)
    fun setScreenTitle(title: String)
    fun setScreenDescription(description: String)
    fun setButtonText(text: String)
    fun showLoading()
    fun hideLoading()
    fun navigateToSuccessScreen()
    fun navigateToDallanexPresenceScreen()
}
