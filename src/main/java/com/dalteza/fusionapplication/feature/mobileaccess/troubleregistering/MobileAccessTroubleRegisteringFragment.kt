/*
 * Collects a building access help request. The form shows the session user's email and mobile
 * number read-only, a comment field, and a proxy card field that appears only for the
 * "requestProxyAccess" error code. On submit it builds the message, through the formatter for the
 * error code when there is one, and passes it with the error details to the view model. The view
 * model's state then drives the screen: loading shows progress, success opens the request sent
 * screen with the same title, and failure logs and shows the error text.
 */
package com.dalteza.fusionapplication.feature.mobileaccess.troubleregistering

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import co.rallaro.sdk.R
import com.dalteza.fusionapplication.common.base.AppContextHolder
import com.dalteza.fusionapplication.utility.AppUiUtils
import dagger.hilt.android.AndroidEntryPoint
import app.binding.MobileAccessTroubleRegisteringBinding
import app.network.Resource
import timber.log.Timber

@AndroidEntryPoint
class MobileAccessTroubleRegisteringFragment : Hilt_MobileAccessTroubleRegisteringFragment() {
    companion object {
        fun newInstance(
            errorCode: String? = null,
            errorMessage: String? = null,
            title: String? = null
        ) = MobileAccessTroubleRegisteringFragment().apply {
            arguments = bundleOf(
                "error_code" to errorCode,
                "error_message" to errorMessage,
                "title" to title
            )
        }

        // Error codes whose help request message is built by a dedicated formatter
        private val FORMATTERS = mapOf(
            "requestProxyAccess" to DefaultTroubleMessageFormatter()
        )
    }

    private var _binding: MobileAccessTroubleRegisteringBinding? = null
    /**
     * This is a non-null accessor over _binding, valid only once onCreateView has set it; reading
     * it any earlier throws.
     */
    private val binding get() = _binding!!

    private var screenTitle: String? = null
    private var errorCode: String? = null
    private var errorMessage: String? = null
    private var formatter: TroubleMessageFormatter? = null

    val viewModel: MobileAccessTroubleRegisteringViewModel by viewModels()

    private fun handleData() {
        hideLoading()
        MobileAccessRequestSentFragment.newInstance(screenTitle).display(requireActivity(), false)
    }

    private fun handleError(message: String?) {
        hideLoading()
        // A null message, such as a Failure whose throwable is null, skips both the log and
        // showError, but loading is still hidden above.
        message?.run(Timber::d)
        message?.run(::showError)
    }

    private fun handleState(state: Resource<*>) {
        when (state) {
            is Resource.Loading -> showLoading()
            is Resource.Success -> handleData()
            is Resource.Failure -> handleError(state.throwable?.localizedMessage)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.state.observe(this, ::handleState)

        errorCode = arguments?.getString("error_code")
        errorMessage = arguments?.getString("error_message")
        // The arguments are read in onCreate, so formatter and the error fields are set before
        // onViewCreated uses them. A null error code, or one with no FORMATTERS entry, leaves
        // formatter null.
        formatter = FORMATTERS[errorCode]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = MobileAccessTroubleRegisteringBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.white))
        // screenTitle is kept in a field because handleData passes it on to the sent screen.
        screenTitle = arguments?.getString("title")
        screenTitle?.run {
            cbreToolbar.setTitle(this)
        }

        val userModel = AppUiUtils.getAppSession(AppContextHolder.getInstance().getContext()).user

        binding.companyEmailField.enableInput = false
        binding.companyEmailField.text = userModel.emailAddress

        binding.mobileNumberField.enableInput = false
        binding.mobileNumberField.text = userModel.mobileNumber

        // When the field is hidden, its text is still read as proxyId on submit, and the
        // repository only puts it in id_array if it is not blank.
        binding.proxyCardField.visibility = if (errorCode == "requestProxyAccess") {
            View.VISIBLE
        } else {
            View.GONE
        }

        binding.commentField.label =
            getStringFromResourceWrapper(com.london.fenchurch.R.string.mobile_access_comments)

        binding.submitDetailsButton.setOnClickListener {
            AppUiUtils.runIfNetworkAvailable(requireContext()) {
                // For "requestProxyAccess" the formatter builds the message from the name, email,
                // mobile number and comment. Otherwise formatter is null, and the raw comment text
                // is sent instead through the elvis fallback below.
                val message = formatter?.formatMessage(
                    userModel.name,
                    binding.companyEmailField.text,
                    binding.mobileNumberField.text,
                    binding.commentField.text
                )
                viewModel.submitDetails(
                    message = message ?: binding.commentField.text,
                    errorCode = errorCode,
                    errorMessage = errorMessage,
                    proxyId = binding.proxyCardField.text
                )
            }
        }
    }
}
