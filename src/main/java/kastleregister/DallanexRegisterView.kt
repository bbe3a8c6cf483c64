/*
 * Implemented by the screen. troubleRegistering receives the numeric error code converted to a
 * string.
 */
package kastleregister

/** The Dallanex e-mail registration screen as [DallanexRegisterPresenter] drives it. */
interface DallanexRegisterView {
    fun setEmailId(emailId: String)
    fun navigateToPinEntryFragment()
    fun enableContinueButton(enable: Boolean)
    fun showDallanexError(error: String)
    fun troubleRegistering(errCode: String)
}
