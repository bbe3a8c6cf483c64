/*
 * Confirms a PIN reset in a dialog whose ResetPinPresenter is built for each view over a
 * DallanexResetPinInteractor and a new DallanexRepository. Tapping reset hands control to the
 * presenter, which reports back through ResetPinScreen. The progress bar shows and hides around
 * the request, and an error card either shows its message or is hidden. On success the dialog
 * opens the OTP entry screen for the reset flow and closes. Cancel only dismisses, so no request
 * is made.
 */
package com.dalteza.fusionapplication.feature.dallanex.reset_pin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.binding.ResetPinConfirmationBinding
import app.pinreset.DallanexResetPinInteractor
import app.pinreset.ResetPinPresenter
import app.pinreset.ResetPinScreen
import com.dalteza.fusionapplication.common.base.CbreFragment
import com.dalteza.fusionapplication.data.repository.DallanexRepository
import com.dalteza.fusionapplication.feature.dallanex.DallanexUtils.PinFlow
import com.dalteza.fusionapplication.feature.dallanex.pin_entry.DallanexOtpEntryFragment

/** Asks before a PIN reset; on confirmation [ResetPinPresenter] requests it and the OTP screen follows. */
class DallanexResetPinConfirmationDialog : DialogFragment(), ResetPinScreen {

    /**
     * Nulled in onDestroyView, so presenter callbacks that come after that reach no views through
     * the ?. calls.
     */
    private var binding: ResetPinConfirmationBinding? = null
    private lateinit var presenter: ResetPinPresenter

    companion object {
        fun newInstance() = DallanexResetPinConfirmationDialog()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = ResetPinConfirmationBinding.inflateAttached(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = ResetPinPresenter(requireContext(), this, DallanexResetPinInteractor(DallanexRepository()))
        binding?.btnResetPin?.setOnClickListener { presenter.resetPin() }
        binding?.btnCancel?.setOnClickListener { dismiss() }
    }

    override fun showLoading() {
        binding?.progressBar?.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        binding?.progressBar?.visibility = View.GONE
    }

    override fun hidePINResetError() {
        binding?.cvInvalidPIN?.visibility = View.GONE
    }

    override fun displayPINResetError(error: String) {
        // The text is set before the card is shown, so a repeated error replaces the earlier
        // message.
        binding?.txtErrorNotification?.text = error
        binding?.cvInvalidPIN?.visibility = View.VISIBLE
    }

    override fun navigateToOtpEntryScreen() {
        val fragment: CbreFragment = DallanexOtpEntryFragment.newInstance(PinFlow.RESET_PINFLOW)
        fragment.display(activity, false)
        // Dismissed after the OTP screen is displayed, so the dialog does not stay on top of it.
        dismiss()
    }
}
