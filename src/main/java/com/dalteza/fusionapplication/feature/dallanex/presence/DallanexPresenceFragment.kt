/*
 * Runs the door-unlock screen. onViewCreated builds DallanexPresencePresenter with a new
 * repository, wires the unlock, refresh, Bluetooth and settings controls, registers a reader
 * callback that forwards detections and errors, and starts scanning; onDestroyView unregisters the
 * callback. The presenter then drives the screen through the DallanexPresenceView methods: the
 * reader panels and texts, the unlock button, colours, the status line, the warnings, and the PIN
 * or biometric prompts. The PIN dialog has its own PinDialogPresenter, and a correct PIN hands
 * control back to the screen presenter.
 */
package com.dalteza.fusionapplication.feature.dallanex.presence

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import app.binding.DallanexPinUnlockBinding
import app.binding.DallanexPresenceBinding
import app.dallanex.presence.DallanexPresencePresenter
import app.dallanex.presence.DallanexPresenceView
import app.dallanex.presence.PinDialogPresenter
import app.dallanex.presence.PinDialogView
import app.text.hideKeyboard
import com.dalteza.fusionapplication.common.base.CbreFragment
import com.dalteza.fusionapplication.data.repository.DallanexRepository
import com.dalteza.fusionapplication.feature.dallanex.DallanexUtils
import com.dalteza.fusionapplication.feature.dallanex.registration.DallanexRegisterFragment
import com.dalteza.fusionapplication.feature.dallanex.reset_pin.DallanexResetPinConfirmationDialog
import com.dalteza.fusionapplication.feature.dallanex.settings.DallanexSettingsFragment
import com.dallanex.kastlesdk.ble.KSBLECallback
import com.dallanex.kastlesdk.ble.model.KSBLEReaderErrorModel
import com.dallanex.kastlesdk.ble.model.KSBLEReaderModel
import com.london.fenchurch.R
import watcher.SimpleTextWatcher

/** The door screen: the reader in range and its unlock, driven by [DallanexPresencePresenter]. */
class DallanexPresenceFragment : CbreFragment(), DallanexPresenceView {

    private var binding: DallanexPresenceBinding? = null
    /**
     * Created in onViewCreated before the reader callback is registered, so forwarded events
     * always find it set.
     */
    private lateinit var presenter: DallanexPresencePresenter

    companion object {
        fun newInstance() = DallanexPresenceFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DallanexPresenceBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = DallanexPresencePresenter(this, context, activity, DallanexRepository())
        binding?.btnUnlock?.setOnClickListener { presenter.unlockReader() }
        binding?.btnRefresh?.setOnClickListener { presenter.refreshReader() }
        binding?.cvBluetoothDisabled?.setOnClickListener { presenter.openBluetoothSettings() }
        // The warning labels are set once here; the presenter's calls only change their visibility
        // later.
        binding?.cvBluetoothDisabled?.setLabel(getString(R.string.mobile_access_bluetooth_warning))
        binding?.locationServicesWarning?.setLabel(getString(R.string.mobile_access_location_services_warning))
        binding?.cbreToolbarView?.setMenuIcon(R.drawable.ic_settings_cog)
        // Shows the settings over this screen through the parent fragment manager, with no tag.
        binding?.cbreToolbarView?.setOnMenuClickListener {
            DallanexSettingsFragment.newInstance().show(parentFragmentManager, null)
        }
        // Registered after the presenter exists and before scanning starts, so the first detection
        // already has a receiver.
        DallanexUtils.registerReaderCallback(object : KSBLECallback {
            override fun onReaderDetected(readerModel: KSBLEReaderModel?) = presenter.onReaderDetected(readerModel)
            override fun onReaderError(errorModel: KSBLEReaderErrorModel?) = presenter.onReaderError(errorModel)
        })
        // Scanning starts last, once every control and callback is in place.
        presenter.startBluetoothScan()
    }

    override fun onDestroyView() {
        // Unregistered first, so reader events stop before the view and binding go away.
        DallanexUtils.unregisterReaderCallback()
        super.onDestroyView()
        binding = null
    }

    /**
     * Inflates a new binding and a plain Dialog on each call, so every prompt gets an empty PIN
     * field and its own dialog presenter for the given reader.
     */
    override fun showPinDialog(reader: KSBLEReaderModel?) {
        val dialogBinding = DallanexPinUnlockBinding.inflate(layoutInflater, null, false)
        val dialog = Dialog(requireContext())
        dialog.setContentView(dialogBinding.root)
        // These callbacks act on this dialog and its binding; on success, control returns to the
        // screen presenter through onUnlockRequested.
        val dialogPresenter = PinDialogPresenter(context, object : PinDialogView {
            override fun dismissDialog() = dialog.dismiss()
            // The reset confirmation is shown on the parent fragment manager, tagged with its
            // class name.
            override fun launchResetPinConfirmDialog() = DallanexResetPinConfirmationDialog.newInstance()
                .show(parentFragmentManager, DallanexResetPinConfirmationDialog::class.java.name)
            override fun showPinErrorMessage(show: Boolean) {
                dialogBinding.errorMessage.visibility = if (show) View.VISIBLE else View.GONE
            }
            override fun hideKeyboard() = dialogBinding.pinEditText.hideKeyboard()
            override fun unlockSuccess() = presenter.onUnlockRequested()
        }, reader)
        dialogBinding.pinEditText.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable?) {
                super.afterTextChanged(editable)
                dialogPresenter.onPinChanged(editable.toString())
            }
        })
        // The watcher above sends every change, and the button sends the field's text at the
        // moment of the click; both go to the dialog presenter.
        dialogBinding.btnUnlock.setOnClickListener { dialogPresenter.onPinSubmitted(dialogBinding.pinEditText.text.toString()) }
        dialogBinding.btnForgotPin.setOnClickListener { dialogPresenter.onResetPinClicked() }
        // Closing only dismisses the dialog; the dialog presenter is not told.
        dialogBinding.imgClose.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    /**
     * Both biometric calls do nothing when the presenter passes a null prompt.
     */
    override fun showBiometricDialog(biometricPrompt: BiometricPrompt?, promptInfo: BiometricPrompt.PromptInfo) {
        biometricPrompt?.authenticate(promptInfo)
    }

    override fun cancelBiometricDialog(biometricPrompt: BiometricPrompt?) {
        biometricPrompt?.cancelAuthentication()
    }

    override fun hideKeyboard() {
        view?.hideKeyboard()
    }

    /**
     * A user the presenter rejects is sent to the registration screen.
     */
    override fun invalidUser() {
        DallanexRegisterFragment.create().display(activity, false)
    }

    /**
     * Errors appear as a short toast rather than in the layout.
     */
    override fun showError(message: String?) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    override fun showNoReaderInRange() {
        binding?.readerInRange?.visibility = View.GONE
        binding?.noReaderInRange?.visibility = View.VISIBLE
    }

    /** A reader's panel: its status line shows only what the presenter sets for this reader. */
    override fun showReaderInRange(model: KSBLEReaderModel) {
        // The two panels swap as a pair, the reverse of showNoReaderInRange.
        binding?.noReaderInRange?.visibility = View.GONE
        binding?.readerInRange?.visibility = View.VISIBLE
        binding?.dallanexStatus?.visibility = View.GONE
    }

    override fun showReaderTitle(title: String) {
        binding?.readerTitle?.text = title
    }

    override fun showReaderID(readerId: String) {
        binding?.txtReaderId?.text = readerId
    }

    override fun showReaderAccessString(access: String) {
        binding?.readerAccessType?.text = access
    }

    override fun setUnlockButtonText(text: String) {
        binding?.btnUnlock?.text = text
    }

    override fun enableUnlockButton() {
        binding?.btnUnlock?.isEnabled = true
    }

    override fun disableUnlockButton() {
        binding?.btnUnlock?.isEnabled = false
    }

    /**
     * Takes a colour resource id, not a colour value, and resolves it with requireContext, which
     * throws if the fragment is detached.
     */
    override fun setBackgroundColor(colorRes: Int) {
        binding?.cvDallanexContainer?.setBackgroundColor(ContextCompat.getColor(requireContext(), colorRes))
    }

    override fun showDallanexImage(drawableRes: Int) {
        binding?.imgDallanexReader?.setImageResource(drawableRes)
    }

    /**
     * The only call that makes the status line visible; showReaderInRange hides it again. Both
     * colours are resource ids resolved against one context.
     */
    override fun showDallanexReaderStatusMessage(message: String, backgroundColorRes: Int, textColorRes: Int) {
        val context = requireContext()
        binding?.dallanexStatus?.text = message
        binding?.dallanexStatus?.visibility = View.VISIBLE
        binding?.dallanexStatus?.setBackgroundColor(ContextCompat.getColor(context, backgroundColorRes))
        binding?.dallanexStatus?.setTextColor(ContextCompat.getColor(context, textColorRes))
    }

    override fun enableRefreshReaderButton(enable: Boolean) {
        binding?.btnRefresh?.isEnabled = enable
    }

    /**
     * Visibility follows the flag; a click on the card goes to presenter.openBluetoothSettings
     * through the listener set in onViewCreated.
     */
    override fun displayBluetoothError(show: Boolean) {
        binding?.cvBluetoothDisabled?.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Opens the system Bluetooth settings as a new activity.
     */
    override fun launchBluetoothSettings() {
        startActivity(Intent(Settings.ACTION_BLUETOOTH_SETTINGS))
    }

    /**
     * The location warning has separate show and hide calls, while the Bluetooth card takes a
     * single flag.
     */
    override fun presentLocationServicesError() {
        binding?.locationServicesWarning?.visibility = View.VISIBLE
    }

    override fun hideLocationServicesError() {
        binding?.locationServicesWarning?.visibility = View.GONE
    }
}
