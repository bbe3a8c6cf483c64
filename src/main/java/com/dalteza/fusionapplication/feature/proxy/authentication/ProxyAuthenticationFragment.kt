/*
 * Collects a four-character proxy PIN, passes it to the view model and reacts to the Loading,
 * Success and Failure states it publishes. In onResume, the PIN field is prefilled from the
 * "invitation_code" argument set by newInstance, or from the clipboard after a short delay when no
 * code was given. Typing enables the continue button only at exactly four characters, and tapping
 * it hides the keyboard and calls submitPin. Success opens the proxy cards screen. An InvalidPin
 * failure shows the inline error view, and any other non-null failure shows a modal dialog whose
 * close opens the trouble-registering screen.
 */
package com.dalteza.fusionapplication.feature.proxy.authentication

import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import com.dalteza.fusionapplication.common.CbreModalDialog
import com.dalteza.fusionapplication.common.base.CbreFragment
import com.dalteza.fusionapplication.feature.mobileaccess.troubleregistering.MobileAccessTroubleRegisteringFragment
import com.dalteza.fusionapplication.feature.proxy.ProxyManager
import com.dalteza.fusionapplication.feature.proxy.cards.ProxyCardsFragment
import com.london.fenchurch.R
import dagger.hilt.android.AndroidEntryPoint
import databinding.FragmentProxyAuthenticationBinding
import java.util.regex.Pattern
import app.network.Resource
import timber.log.Timber
import watcher.SimpleTextWatcher
import app.text.hideKeyboard

@AndroidEntryPoint
class ProxyAuthenticationFragment : Hilt_ProxyAuthenticationFragment() {

    companion object {
        /**
         * Stores the code under the same key that onResume reads, so a null or blank code makes
         * onResume fall back to the clipboard.
         */
        fun newInstance(invitationCode: String? = null): ProxyAuthenticationFragment {
            return ProxyAuthenticationFragment().apply {
                arguments = bundleOf(
                    "invitation_code" to invitationCode,
                )
            }
        }
    }

    private val viewModel: ProxyAuthenticationViewModel by viewModels()

    /**
     * Set in onCreateView and cleared in onDestroyView, so it is non-null only while the
     * fragment's view exists.
     */
    private var binding: FragmentProxyAuthenticationBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Observed with the fragment's lifecycle, not the view's, so states can arrive while
        // binding is null; every handler therefore uses binding?.
        // After recreation the last state is delivered again. Its dialog or navigation has
        // already happened, so only the first such delivery is skipped.
        var restored = savedInstanceState != null
        viewModel.getState().observe(this) { state ->
            val redelivered = restored && (state is Resource.Success ||
                    (state is Resource.Failure && state.throwable !is ProxyManager.InvalidPin))
            // Cleared after the first emission, so every later state, including Success, is always
            // handled.
            restored = false
            if (!redelivered) handleState(state)
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?,
    ): View? {
        return FragmentProxyAuthenticationBinding.inflate(inflater, container, false)
                .also { binding = it }
                .root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.setBackgroundColor(Color.WHITE)

        binding?.run {
            descriptionText.text = getStringFromResourceWrapper(R.string.proxy_pin_verification_description)

            etPinEntry.hint = getStringFromResourceWrapper(R.string.proxy_pin_hint)
            // Appending with += keeps any filters already set on the field, and the cap of four
            // matches the length check that enables the button.
            etPinEntry.filters += InputFilter.LengthFilter(4)
            etPinEntry.addTextChangedListener(object : SimpleTextWatcher() {
                override fun afterTextChanged(editable: Editable?) {
                    super.afterTextChanged(editable)
                    // The check counts length only, so "12" leaves the button disabled and any
                    // four characters, such as "ab_1", enable it.
                    btnContinue.isEnabled = editable != null && editable.length == 4
                }
            })

            btnContinue.setOnClickListener {
                btnContinue.hideKeyboard()
                viewModel.submitPin(etPinEntry.text.toString())
            }
        }
    }

    override fun onResume() {
        super.onResume()
        binding?.run {
            // Prefills only an empty field, so text typed before the fragment paused is not
            // overwritten on resume.
            if (etPinEntry.text.toString().isBlank()) {
                val invitationCode = arguments?.getString("invitation_code")
                if (invitationCode.isNullOrBlank()) {
                    etPinEntry.requestFocus()
                    // Prefill the PIN from the clipboard when it holds a 4-character code
                    Handler().postDelayed({
                        val activity = activity
                        // The runnable fires 100 ms later and may outlive the screen, so it stops
                        // if the activity is already destroyed.
                        if (activity?.isDestroyed == true) return@postDelayed
                        val clipboard = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
                        val clip = clipboard?.primaryClip
                        if (clip != null && clip.itemCount > 0) {
                            clip.getItemAt(0).coerceToText(context)
                                .let { content ->
                                    if (Pattern.matches("\\w{4}", content)) {
                                        etPinEntry.setText(content)
                                        // Puts the cursor after the pasted code.
                                        etPinEntry.setSelection(content.length)
                                    }
                                }
                        }
                    }, 100)
                } else {
                    // The invitation code skips the clipboard pattern check but still goes through
                    // the LengthFilter, and the text watcher enables the button once the field
                    // holds four characters.
                    etPinEntry.setText(invitationCode)
                }
            }
        }
    }

    private fun handleState(state: Resource<Unit>) {
        return when(state) {
            is Resource.Loading -> showLoading()
            is Resource.Success -> handleSuccess()
            is Resource.Failure -> handleError(state.throwable)
        }
    }

    private fun handleSuccess() {
        hideLoading()
        // Hides the inline error left by an earlier InvalidPin before leaving for the cards
        // screen.
        binding?.errorView?.visibility = View.GONE
        ProxyCardsFragment.newInstance().display(activity, false)
    }

    private fun handleError(throwable: Throwable?) {
        hideLoading()
        Timber.e(throwable)
        // The inline error is shown only for InvalidPin, and every other outcome hides it.
        binding?.errorView?.visibility = if (throwable is ProxyManager.InvalidPin) View.VISIBLE else View.GONE
        if (throwable is ProxyManager.InvalidPin) {
            binding?.errorText?.text = getStringFromResourceWrapper(R.string.mobile_access_unlock_pin_error)
        } else if (throwable != null) {
            // Reached for any non-null failure other than InvalidPin, while a null throwable only
            // hides loading and the error view. Closing the dialog opens the trouble-registering
            // screen with "requestProxyAccess" and the error message.
            CbreModalDialog.create(CbreModalDialog.DisplayMode.MOBILE_ACCESS_ERROR, object : CbreModalDialog.ActionListener {
                override fun onClose() {
                    MobileAccessTroubleRegisteringFragment.newInstance("requestProxyAccess", throwable.message).display(requireActivity())
                }
            }).show(parentFragmentManager, null)
        }
    }

}
