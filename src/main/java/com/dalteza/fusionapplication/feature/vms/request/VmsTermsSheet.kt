/*
 * Bottom sheet that shows terms text passed in its arguments; its close button runs the listener
 * set by setListener, then dismisses the sheet.
 */
package com.dalteza.fusionapplication.feature.vms.request

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import app.binding.VmsTermsBinding
import app.text.applyFormattedText
import com.dalteza.fusionapplication.customview.CustomBottomSheet

/** Shows the building's visitor terms; closing it accepts them and tells the listener. */
class VmsTermsSheet : CustomBottomSheet() {

    private var _binding: VmsTermsBinding? = null
    private val binding get() = _binding!!
    /**
     * Only set through setListener; closing the sheet with none set just dismisses it.
     */
    private var listener: (() -> Unit)? = null

    fun setListener(listener: () -> Unit) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = VmsTermsBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.termsView.applyFormattedText(arguments?.getString(EXTRA_TERMS))
        // The listener runs before dismiss, while the sheet is still attached.
        binding.closeBtn.setOnClickListener {
            listener?.invoke()
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    companion object {
        private const val EXTRA_TERMS = "terms"

        /**
         * termsText may be null and is handed to applyFormattedText as it is.
         */
        fun newInstance(termsText: String?) = VmsTermsSheet().apply { arguments = bundleOf(EXTRA_TERMS to termsText) }
    }
}
