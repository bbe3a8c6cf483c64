/*
 * Shows a full-screen confirmation built from a ConfirmationScreenModel stored in the arguments
 * bundle under "model". onCreate reads the model, onCreateView inflates the binding, and
 * onViewCreated fills in the image, texts and two buttons and wires up their clicks. Back,
 * dismiss, the call to action and event type 1 all end in handleBackPress. That method pops back
 * to the TabSelector and selects its first tab, or its last tab for the call to action. Between
 * onStart and onStop the fragment is registered as the activity's listener, and onResume hides the
 * bottom navigation.
 */
package com.dalteza.fusionapplication.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import co.rallaro.sdk.R
import com.dalteza.fusionapplication.common.base.CbreFragment
import com.dalteza.fusionapplication.utility.FragmentUtil
import app.binding.SuccessViewBinding
import app.text.colorize
import app.text.hasText
import app.text.setOptionalText

open class ConfirmationFragment : CbreFragment(), IndexEventListener {

    private var _binding: SuccessViewBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; any access outside that span throws.
     */
    protected val binding get() = _binding!!
    /**
     * If the arguments lack the "model" parcelable this stays unset, and the first read in
     * onViewCreated throws.
     */
    lateinit var model : ConfirmationScreenModel

    companion object {

        @JvmStatic
        fun newInstance(model: ConfirmationScreenModel) : ConfirmationFragment {
            return ConfirmationFragment().apply {
                // The key "model" must match the one read in onCreate.
                arguments = bundleOf("model" to model)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.getParcelable<ConfirmationScreenModel>("model")?.let {
            model = it
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = SuccessViewBinding.inflate(inflater)
        return binding.root
    }

    protected fun handleBackPress(isCta: Boolean = false) {
        FragmentUtil.popToFragment(TabSelector::class.java, this)

        val manager = requireActivity().supportFragmentManager
        // Runs the pop right away so that the fragments list below shows the back stack as it is
        // after the pop.
        manager.executePendingTransactions()

        val tabSelector = manager.fragments.firstOrNull{
            it is TabSelector
        }
        // If no TabSelector is found, no tab is selected and only the pop takes effect.
        if (tabSelector is TabSelector) {
            if (isCta) tabSelector.selectLastTab() else tabSelector.selectFirstTab()
        }

    }

    open fun onBackPress() {
        handleBackPress()
    }

    open fun onDismissPress() {
        handleBackPress()
    }

    open fun onCtaPress() {
        handleBackPress(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.setBackgroundColor(requireContext().getColor(R.color.white))

        cbreToolbar.setTitle(model.toolbarTitle)

        with( binding ) {

            confirmationImage.setImageDrawable(ContextCompat.getDrawable(requireContext(), model.imageRes))

            confirmationTitle.setOptionalText(model.title)
            confirmationSubtitle.isVisible = model.subtitle.hasText()
            // The subtitle is colorized only when it has text; otherwise it stays hidden from the
            // line above.
            if (model.subtitle.hasText()) confirmationSubtitle.text = model.subtitle?.colorize(requireContext().getColor(model.subtitleColor))
            confirmationPrompt.setOptionalText(model.prompt)

            ctaBtn.text = model.ctaText
            // A null or blank label hides the button, so an empty ctaText shows no call to action.
            ctaBtn.isVisible = !model.ctaText.isNullOrBlank()

            dismissBtn.text = model.dismissText
            dismissBtn.isVisible = !model.dismissText.isNullOrBlank()

        }

        cbreToolbar.setOnBackClickListener {
                onBackPress()
        }

        binding.apply {
            ctaBtn.setOnClickListener {
                onCtaPress()
            }

            dismissBtn.setOnClickListener {
                onDismissPress()
            }
        }
    }
    override fun onEvent(eventType: Int) {
        // Only event type 1 is handled, as a back press; all other values are ignored.
        when (eventType) {
            1 -> {
                onBackPress()
            }
        }
    }
    override fun onStart() {
        super.onStart()
        (requireActivity() as MainActivity).setListener(this)
    }

    override fun onResume() {
        super.onResume()
        (requireActivity() as MainActivity).setBottomNavigationVisibility(View.GONE)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onStop() {
        // Clears the listener set in onStart, so events stop reaching a stopped fragment.
        super.onStop()
        (requireActivity() as MainActivity).setListener(null)
    }
}
