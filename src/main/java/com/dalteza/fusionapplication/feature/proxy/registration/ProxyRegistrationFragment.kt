/*
 * Shows the proxy registration screen: the continue button asks the ViewModel to request a
 * verification email, and the fragment reacts to the ViewModel's state LiveData. Loading shows
 * progress. Success hides it and opens the authentication screen. Failure hides it and may show an
 * error dialog, and closing that dialog opens the trouble-registering screen. The binding is set
 * in onCreateView before onViewCreated wires the buttons.
 */
package com.dalteza.fusionapplication.feature.proxy.registration

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import app.binding.MobileAccessRegisterBinding
import app.network.Resource
import com.dalteza.fusionapplication.common.CbreModalDialog
import com.dalteza.fusionapplication.feature.mobileaccess.troubleregistering.MobileAccessTroubleRegisteringFragment
import com.dalteza.fusionapplication.feature.proxy.authentication.ProxyAuthenticationFragment
import dagger.hilt.android.AndroidEntryPoint
import java.net.SocketTimeoutException
import timber.log.Timber

@AndroidEntryPoint
class ProxyRegistrationFragment : Hilt_ProxyRegistrationFragment() {

    private val viewModel: ProxyRegistrationViewModel by viewModels()

    private var binding: MobileAccessRegisterBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Observed with the fragment's own lifecycle in onCreate, so there is one observer per
        // fragment instance even when the view is recreated.
        // A result that was already handled before recreation is not handled a second time.
        val restored = if (savedInstanceState != null) viewModel.state.value else null
        viewModel.state.observe(this, Observer {
            // Identity, not equality, is compared, so only the exact object that was current at
            // restore is skipped; a restored Loading still passes through so showLoading runs
            // again on the new instance.
            if (it === restored && it !is Resource.Loading) return@Observer
            handleState(it)
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return MobileAccessRegisterBinding.inflate(inflater, container, false)
            .also { binding = it }
            .root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.setBackgroundColor(Color.WHITE)

        binding?.apply {
            // The field is only filled for display; register() takes no argument and sends the
            // address held by the ViewModel's injected user.
            etCompanyEmail.setText(cbreConfig.getUser().emailAddress)
            btnContinue.isEnabled = true
            btnContinue.setOnClickListener {
                viewModel.register()
            }

            // Lets a user who already has a PIN skip the email request and go straight to
            // authentication.
            etAlreadyHavePin.setOnClickListener {
                goToAuthenticationScreen()
            }
        }
    }

    private fun handleState(state: Resource<Unit>) {
        when (state) {
            is Resource.Loading -> showLoading()
            is Resource.Success -> {
                hideLoading()
                goToAuthenticationScreen()
            }
            is Resource.Failure -> handleError(state.throwable)
        }
    }

    private fun goToAuthenticationScreen() {
        ProxyAuthenticationFragment
            .newInstance()
            .display(requireActivity(), false)
    }

    private fun handleError(throwable: Throwable?) {
        // Loading is hidden first so the indicator clears on every failure, including the timeout
        // and null cases that return early below.
        hideLoading()

        Timber.e(throwable)

        // Timeouts are only logged, no dialog is shown
        if (throwable is SocketTimeoutException) {
            return
        }

        // With no throwable there is nothing to build the dialog callback from, so the failure is
        // only logged.
        if (throwable == null) return

        CbreModalDialog.newInstance(
            CbreModalDialog.DisplayMode.MOBILE_ACCESS_ERROR,
            ErrorDialogCallback(
                throwable,
                this
            )
        ).show(parentFragmentManager, null)
    }

    companion object {
        fun create(): ProxyRegistrationFragment {
            return ProxyRegistrationFragment()
        }
    }

    /**
     * Holds the throwable and the fragment; onClose calls requireActivity, which throws if the
     * fragment is no longer attached when the dialog closes.
     */
    class ErrorDialogCallback(
        private val throwable: Throwable,
        private val fragment: ProxyRegistrationFragment
    ) : CbreModalDialog.ActionListener {

        override fun onClose() {
            MobileAccessTroubleRegisteringFragment.newInstance(
                "requestProxyAccess",
                throwable.message
            ).display(fragment.requireActivity())
        }

    }
}
