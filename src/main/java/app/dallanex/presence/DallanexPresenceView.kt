/*
 * Lists what the presence presenter asks of the door screen: reader details, unlock button state,
 * status colours, and the Bluetooth, location, biometric and PIN prompts.
 */
package app.dallanex.presence

import androidx.biometric.BiometricPrompt
import com.dallanex.kastlesdk.ble.model.KSBLEReaderModel

/** The door presence screen as [DallanexPresencePresenter] drives it. */
interface DallanexPresenceView {
    fun showPinDialog(reader: KSBLEReaderModel?)
    /**
     * The prompt may be null while the prompt info may not; cancelBiometricDialog takes the same
     * kind of prompt to close it.
     */
    fun showBiometricDialog(biometricPrompt: BiometricPrompt?, promptInfo: BiometricPrompt.PromptInfo)
    fun cancelBiometricDialog(biometricPrompt: BiometricPrompt?)
    fun showLoading()
    fun hideLoading()
    fun hideKeyboard()
    fun invalidUser()
    fun showError(message: String?)
    fun showNoReaderInRange()
    fun showReaderInRange(model: KSBLEReaderModel)
    fun showReaderTitle(title: String)
    fun showReaderID(readerId: String)
    fun showReaderAccessString(access: String)
    fun setUnlockButtonText(text: String)
    fun enableUnlockButton()
    fun disableUnlockButton()
    /**
     * Colours, images and status message colours arrive as plain Int values, with no annotation
     * checking what kind of value they are.
     */
    fun setBackgroundColor(colorRes: Int)
    fun showDallanexImage(drawableRes: Int)
    fun showDallanexReaderStatusMessage(message: String, backgroundColorRes: Int, textColorRes: Int)
    fun enableRefreshReaderButton(enable: Boolean)
    fun displayBluetoothError(show: Boolean)
    fun launchBluetoothSettings()
    fun presentLocationServicesError()
    fun hideLocationServicesError()
}
