/*
 * Offers two ways forward to a Gallagher user without a credential. One button opens the
 * invitation registration screen, and the other opens the trouble-registering support screen. The
 * title given to newInstance is carried to both screens.
 */
package com.dalteza.fusionapplication.feature.gallagher.invitation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import app.binding.GallagherInvitationBinding
import com.dalteza.fusionapplication.common.base.CbreFragment
import com.dalteza.fusionapplication.feature.gallagher.registration.GallagherRegistrationFragment
import com.dalteza.fusionapplication.feature.mobileaccess.troubleregistering.MobileAccessTroubleRegisteringFragment

/** Shown to a Gallagher user with no credential yet: register an invitation or contact support. */
class GallagherInvitationFragment : CbreFragment() {

    private var binding: GallagherInvitationBinding? = null

    companion object {
        /**
         * The title is stored under "title", the key onViewCreated reads back.
         */
        fun newInstance(title: String?) = GallagherInvitationFragment().apply {
            arguments = bundleOf("title" to title)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = GallagherInvitationBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding here keeps the fragment from holding a destroyed view while it sits
        // on the back stack.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val title = arguments?.getString("title")
        binding?.requestAccessButton?.setOnClickListener {
            GallagherRegistrationFragment.newInstance(title).display(requireActivity())
        }
        binding?.contactSupportButton?.setOnClickListener {
            // The "requestGallagherAccess" action is passed with the title, the same action the
            // registration screen's trouble button sends.
            MobileAccessTroubleRegisteringFragment.newInstance("requestGallagherAccess", title = title).display(requireActivity())
        }
    }
}
