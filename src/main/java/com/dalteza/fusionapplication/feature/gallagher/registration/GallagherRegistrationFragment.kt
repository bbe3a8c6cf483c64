/*
 * Registers a Gallagher mobile credential from an invitation code typed by the user or passed in
 * as an argument. The view model starts the registration and reports Loading, Success or Failure
 * through LiveData observed from onCreate. Success moves on to the credentials screen, and failure
 * shows the error in the warning label. The key listener and GallagherRegistrationTextWatcher
 * share backSpacing: the key event sets it before the text change the watcher handles.
 */
package com.dalteza.fusionapplication.feature.gallagher.registration

import android.app.KeyguardManager
import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import app.binding.GallagherRegisterBinding
import app.gallagher.GallagherRegistrationTextWatcher
import app.gallagher.GallagherRegistrationViewModelFactory
import app.network.Resource
import com.dalteza.fusionapplication.common.base.CbreFragment
import com.dalteza.fusionapplication.common.base.ResourceProviderImpl
import com.dalteza.fusionapplication.feature.gallagher.credentials.GallagherCredentialsFragment
import com.dalteza.fusionapplication.feature.mobileaccess.troubleregistering.MobileAccessTroubleRegisteringFragment

/**
 * Takes the invitation code (xxxx-xxxx-xxxx-xxxx, dashes added as it is typed) and registers it;
 * an invitation from a deep link is registered at once.
 */
class GallagherRegistrationFragment : CbreFragment() {

    private var binding: GallagherRegisterBinding? = null
    /**
     * Set in onCreate, so it exists before onViewCreated uses it.
     */
    private lateinit var viewModel: GallagherRegistrationViewModel

    /** Set while the last key was a delete, so the text watcher adds no dash. */
    var backSpacing = false

    /**
     * Asks KeyguardManager whether the device has a secure lock screen; it needs an attached
     * context, since requireContext throws otherwise.
     */
    val keyguardSecure: Boolean
        get() = (requireContext().getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager).isDeviceSecure

    companion object {
        fun newInstance(title: String?, invitation: String? = null) = GallagherRegistrationFragment().apply {
            arguments = bundleOf("title" to title, "invitation" to invitation)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The provider scopes the view model to this fragment, so a registration in progress
        // outlives view recreation.
        viewModel = ViewModelProvider(this, GallagherRegistrationViewModelFactory(ResourceProviderImpl.getInstance()))
            .get(GallagherRegistrationViewModel::class.java)
        // Observed with the fragment as owner, so results can arrive while no view exists; every
        // binding use here is null-safe.
        viewModel.registration.observe(this) { state ->
            when (state) {
                is Resource.Loading -> showLoading()
                is Resource.Success -> {
                    hideLoading()
                    // Passes false to display, as the request-access screen does when it moves on
                    // after success.
                    GallagherCredentialsFragment.newInstance(arguments?.getString("title")).display(activity, false)
                }
                is Resource.Failure -> {
                    hideLoading()
                    binding?.warningLabelView?.setText(state.throwable?.message)
                    binding?.warningLabelView?.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = GallagherRegisterBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding ?: return
        arguments?.getString("title")?.let { binding.toolbar.setTitle(it) }
        hideTextError()
        // Starts disabled; nothing in this method enables it, so that is left to the text watcher
        // it is given.
        binding.registerAccessButton.isEnabled = false
        // Returning false leaves the key unhandled, so the delete still reaches the field after
        // backSpacing is set.
        binding.pinEntryField.setOnKeyListener { _, keyCode, _ ->
            backSpacing = keyCode == KeyEvent.KEYCODE_DEL
            false
        }
        binding.pinEntryField.addTextChangedListener(GallagherRegistrationTextWatcher(this, binding))
        // Sends the field text as shown, dashes included.
        binding.registerAccessButton.setOnClickListener { viewModel.register(binding.pinEntryField.text.toString()) }
        binding.troubleRegisteringButton.setOnClickListener {
            MobileAccessTroubleRegisteringFragment.newInstance("requestGallagherAccess").display(requireActivity())
        }
        // The invitation is removed once used, so a view recreated from the back stack does not
        // register it a second time.
        arguments?.getString("invitation")?.let { invitation ->
            arguments?.remove("invitation")
            viewModel.register(invitation)
        }
    }

    /**
     * Hides the warning left by a failed registration; onViewCreated calls it so every new view
     * starts without it.
     */
    fun hideTextError() {
        binding?.warningLabelView?.visibility = View.GONE
    }
}
