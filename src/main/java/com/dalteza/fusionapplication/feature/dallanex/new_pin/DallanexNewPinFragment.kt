/*
 * This screen is the view half of a presenter pair. It forwards every change in the two PIN
 * fields, and the register tap, to PinSetupPresenter. The presenter calls back through the
 * PinSetupView methods to set the titles, the button state and the mismatch error, and to move to
 * the next screen. The user and the flow come from the arguments written by newInstance, and the
 * presenter is built in onViewCreated. Every view update goes through binding with safe calls, so
 * a callback that arrives after onDestroyView changes nothing.
 */
package com.dalteza.fusionapplication.feature.dallanex.new_pin

import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import app.binding.SetNewPinBinding
import app.dallanex.pin.PinSetupPresenter
import app.dallanex.pin.PinSetupView
import com.dalteza.fusionapplication.common.base.CbreFragment
import com.dalteza.fusionapplication.feature.dallanex.DallanexUserModel
import com.dalteza.fusionapplication.feature.dallanex.DallanexUtils.PinFlow
import com.dalteza.fusionapplication.feature.dallanex.presence.DallanexPresenceFragment
import com.dalteza.fusionapplication.feature.dallanex.registration.DallanexRegistrationSuccessFragment
import watcher.SimpleTextWatcher

/** The set-new-PIN screen of the registration and reset flows, driven by [PinSetupPresenter]. */
class DallanexNewPinFragment : CbreFragment(), PinSetupView {

    /**
     * Null outside the view's lifetime. It is set in onCreateView and cleared in onDestroyView so
     * the fragment holds no destroyed views.
     */
    private var binding: SetNewPinBinding? = null
    private lateinit var presenter: PinSetupPresenter
    /**
     * Read afresh from the arguments on each access; null when newInstance was given a null user.
     */
    private val user: DallanexUserModel?
        get() = requireArguments().getSerializable(USER) as DallanexUserModel?

    companion object {
        private const val PIN_FLOW = "pinFlow"
        private const val USER = "user"

        fun newInstance(user: DallanexUserModel?, pinFlow: PinFlow): DallanexNewPinFragment {
            val fragment = DallanexNewPinFragment()
            fragment.arguments = bundleOf(USER to user, PIN_FLOW to pinFlow.name)
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = SetNewPinBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing user becomes a model with every field null, so the presenter is given a
        // non-null user in either case.
        val userModel = user ?: DallanexUserModel(null, null, null, null)
        presenter = PinSetupPresenter(this, userModel, requireContext())
        // Turns the stored flow name back into the enum. The flow is applied before the text
        // watchers are attached, so no PIN input reaches the presenter before it.
        presenter.configureForFlow(PinFlow.valueOf(requireArguments().getString(PIN_FLOW)!!))
        binding?.etPinEntry?.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable?) {
                super.afterTextChanged(editable)
                // Each edit, deletions included, sends the field's whole current text. A null
                // editable would arrive as the string "null".
                presenter.onFirstPinEntered(editable.toString())
            }
        })
        binding?.etConfirmPinEntry?.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable?) {
                super.afterTextChanged(editable)
                presenter.onSecondPinEntered(editable.toString())
            }
        })
        // The tap only asks the presenter to submit; whether the button can be tapped is set
        // through enableRegisterButton.
        binding?.registerButton?.setOnClickListener { presenter.submitPin() }
    }

    override fun enableRegisterButton(enable: Boolean) {
        binding?.registerButton?.isEnabled = enable
    }

    override fun displayPinMismatchError(show: Boolean) {
        // GONE also frees the error's space in the layout.
        binding?.errorMessage?.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun setScreenTitle(title: String) {
        binding?.newPinTitle?.text = title
    }

    override fun setScreenDescription(description: String) {
        binding?.pinVerificationDescription?.text = description
    }

    override fun setButtonText(text: String) {
        binding?.registerButton?.text = text
    }

    override fun navigateToSuccessScreen() {
        DallanexRegistrationSuccessFragment.newInstance().display(activity, false)
    }

    override fun navigateToDallanexPresenceScreen() {
        DallanexPresenceFragment.newInstance().display(activity, false)
    }
}
