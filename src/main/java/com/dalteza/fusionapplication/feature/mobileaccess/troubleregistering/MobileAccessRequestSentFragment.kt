/*
 * Shows a confirmation screen with a white background after a help request has been sent.
 * newInstance stores the title under the "title" key, and onViewCreated reads it back to set the
 * toolbar.
 */
package com.dalteza.fusionapplication.feature.mobileaccess.troubleregistering

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import com.dalteza.fusionapplication.common.base.CbreFragment
import com.london.fenchurch.R

class MobileAccessRequestSentFragment : CbreFragment() {
    companion object {
        fun newInstance(title: String?) = MobileAccessRequestSentFragment().apply {
            arguments = bundleOf(
                "title" to title
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_mobile_access_request_sent, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.setBackgroundColor(ContextCompat.getColor(requireContext(), co.rallaro.sdk.R.color.white))

        // A missing or null title skips setTitle, so the toolbar keeps whatever title it already
        // had.
        arguments?.getString("title")?.run {
            cbreToolbar.setTitle(this)
        }
    }
}
