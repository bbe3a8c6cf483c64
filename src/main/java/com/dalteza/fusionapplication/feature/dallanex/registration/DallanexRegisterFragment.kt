/*
 * Company-email registration screen built as a passive view over `DallanexRegisterPresenter`. The
 * fragment forwards email edits and both button taps to the presenter. The presenter answers
 * through the view methods: prefill the email, toggle Continue, show an error dialog, or open the
 * OTP entry or trouble-registering screen. The presenter is created once in `onCreate` and
 * outlives view recreation. `onViewReady` runs only after the listeners are attached.
 */
package com.dalteza.fusionapplication.feature.dallanex.registration

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.MobileAccessRegisterBinding
import com.dalteza.fusionapplication.common.base.CbreFragment
import com.dalteza.fusionapplication.data.repository.DallanexRepository
import com.dalteza.fusionapplication.feature.dallanex.DallanexUtils
import com.dalteza.fusionapplication.feature.dallanex.pin_entry.DallanexOtpEntryFragment
import com.dalteza.fusionapplication.feature.mobileaccess.troubleregistering.MobileAccessTroubleRegisteringFragment
import com.dalteza.fusionapplication.utility.AppUiUtils
import watcher.SimpleTextWatcher
import kastleregister.DallanexRegisterPresenter
import kastleregister.DallanexRegisterView

class DallanexRegisterFragment : CbreFragment(), DallanexRegisterView {

    /**
     * Set in `onCreateView` and cleared in `onDestroyView`, so the destroyed view isn't kept.
     * Later presenter callbacks then become no-ops through the safe calls.
     */
    private var binding: MobileAccessRegisterBinding? = null
    private lateinit var presenter: DallanexRegisterPresenter

    companion object {
        fun create() = DallanexRegisterFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter is built from the configured user details and a fresh repository before
        // any view exists.
        presenter = DallanexRegisterPresenter(
            this, cbreConfig.userDetails, DallanexRepository()
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = MobileAccessRegisterBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.setBackgroundColor(Color.WHITE)
        // Every edit sends the full text to the presenter, including text filled in by
        // `setEmailId`.
        binding?.etCompanyEmail?.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable?) {
                super.afterTextChanged(editable)
                presenter.onEmailChanged(editable.toString())
            }
        })
        binding?.btnContinue?.setOnClickListener { presenter.onContinueClicked() }
        binding?.etAlreadyHavePin?.setOnClickListener { presenter.onAlreadyHavePinClicked() }
        // This call comes last so that an email prefilled by the presenter passes through the
        // watcher above and can update the Continue button.
        presenter.onViewReady()
    }

    override fun setEmailId(emailId: String) {
        binding?.etCompanyEmail?.setText(emailId)
    }

    override fun navigateToPinEntryFragment() {
        // Registration flow is passed so that the OTP screen, and the base fragment's discontinue
        // handling, treat this as registration.
        DallanexOtpEntryFragment.newInstance(DallanexUtils.PinFlow.REGISTRATION_PINFLOW).display(activity, false)
    }

    override fun enableContinueButton(enable: Boolean) {
        binding?.btnContinue?.isEnabled = enable
    }

    override fun showDallanexError(error: String) {
        // Presenter-supplied error text is shown in a simple message dialog.
        AppUiUtils.showMessageDialog(context, error)
    }

    override fun troubleRegistering(errCode: String) {
        // `requireActivity` throws if the presenter reports trouble after the fragment has
        // detached.
        MobileAccessTroubleRegisteringFragment.newInstance(errCode).display(requireActivity())
    }
}
