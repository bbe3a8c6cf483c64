/*
 * Hosts the one-time PIN step. The presenter gets an interactor over a new DallanexRepository and
 * the flow from the arguments. Each edit and the continue button go to the presenter, which
 * answers through the DallanexPinView methods: it shows or clears the error card, enables the
 * button, sets texts and opens the new-PIN screen with a user and flow. Cancel goes back through
 * the activity.
 */
package com.dalteza.fusionapplication.feature.dallanex.pin_entry

import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import app.binding.PinEntryBinding
import app.dallanex.pin2.DallanexPinInteractor
import app.dallanex.pin2.DallanexPinPresenter
import app.dallanex.pin2.DallanexPinView
import app.text.hideKeyboard
import com.dalteza.fusionapplication.common.base.CbreFragment
import com.dalteza.fusionapplication.data.repository.DallanexRepository
import com.dalteza.fusionapplication.feature.dallanex.DallanexUserModel
import com.dalteza.fusionapplication.feature.dallanex.DallanexUtils.PinFlow
import com.dalteza.fusionapplication.feature.dallanex.new_pin.DallanexNewPinFragment
import watcher.SimpleTextWatcher

/** The one-time-PIN screen of the registration and reset flows, driven by [DallanexPinPresenter]. */
class DallanexOtpEntryFragment : CbreFragment(), DallanexPinView {

    private var binding: PinEntryBinding? = null
    private lateinit var presenter: DallanexPinPresenter

    companion object {
        private const val PIN_FLOW = "pinFlow"

        /**
         * Only the flow goes in the arguments; the user reaches the next screen through the
         * presenter's navigation call.
         */
        fun newInstance(pinFlow: PinFlow): DallanexOtpEntryFragment {
            val fragment = DallanexOtpEntryFragment()
            fragment.arguments = bundleOf(PIN_FLOW to pinFlow.name)
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = PinEntryBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = DallanexPinPresenter(this, requireContext(), DallanexPinInteractor(DallanexRepository()))
        // The arguments must carry a valid PinFlow name; the !! and valueOf throw otherwise.
        presenter.setPinFlow(PinFlow.valueOf(requireArguments().getString(PIN_FLOW)!!))
        binding?.etPinEntry?.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable?) {
                super.afterTextChanged(editable)
                // Sends the whole current text on every change.
                presenter.onOtpChanged(editable.toString())
            }
        })
        // verifyOtp takes no argument; the only code this screen gives the presenter is what
        // onOtpChanged sent.
        binding?.btnContinue?.setOnClickListener { presenter.verifyOtp() }
        // Cancel goes through the activity's back handling and does nothing when the fragment is
        // detached.
        binding?.btnCancel?.setOnClickListener { activity?.onBackPressed() }
    }

    override fun hideKeyboard() {
        view?.hideKeyboard()
    }

    /**
     * A null message sets empty text but still shows the card.
     */
    override fun displayDallanexError(message: String?) {
        binding?.txtErrorNotification?.text = message
        binding?.cvInvalidPIN?.visibility = View.VISIBLE
    }

    /**
     * Only hides the card; the old text stays until the next error replaces it.
     */
    override fun clearDallanexError() {
        binding?.cvInvalidPIN?.visibility = View.GONE
    }

    override fun enableContinueButton(enable: Boolean) {
        binding?.btnContinue?.isEnabled = enable
    }

    /**
     * Passes on the user the presenter supplies, which may be null; the next screen then uses an
     * all-null model.
     */
    override fun navigateToNewPinEntryScreen(user: DallanexUserModel?, pinFlow: PinFlow) {
        DallanexNewPinFragment.newInstance(user, pinFlow).display(activity, false)
    }

    override fun setPinVerificationDescription(description: String) {
        binding?.pinVerificationDescription?.text = description
    }

    override fun enableDeviceRegistrationNote(enable: Boolean) {
        binding?.cvDeviceRegistrationNote?.visibility = if (enable) View.VISIBLE else View.GONE
    }

    override fun setButtonText(text: String) {
        binding?.btnContinue?.text = text
    }

    /**
     * This screen never hides the button again, so once shown it stays for the life of the view.
     */
    override fun showCancelButton() {
        binding?.btnCancel?.visibility = View.VISIBLE
    }
}
