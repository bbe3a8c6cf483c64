/*
 * Lists the calls the presenter makes on the registration success screen; the Boolean methods both
 * show and hide.
 */
package app.bluetooth

/** The registration success screen as [BluetoothPresenter] drives it. */
interface RegistrationSuccessView {
    fun hideLoading()
    fun launchBluetoothSettings()
    fun navigateToDallanexPresenceScreen()
    fun displayBluetoothError(show: Boolean)
    fun enableStartUsingButton(enable: Boolean)
}
