package com.dalteza.fusionapplication.feature.sharedspace.filter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import app.app.binding.SpacesFilterBinding
import app.booking.filter.FilterState
import com.dalteza.fusionapplication.customview.formfields.DateTimeInputView
import com.dalteza.fusionapplication.customview.formfields.FormFieldValue
import com.dalteza.fusionapplication.customview.formfields.QuantityPriceOption
import com.dalteza.fusionapplication.customview.formfields.SelectionFormFieldView
import com.dalteza.fusionapplication.customview.multiselect.MultiSelectBottomSheet
import com.dalteza.fusionapplication.data.model.response.sharedspace.SharedSpaceFeature
import com.dalteza.fusionapplication.feature.sharedspace.filter.model.FilterSelections
import com.london.fenchurch.R
import java.util.Calendar

/**
 * Filters the spaces list by day and start time, duration, attendees, category and features. The
 * chosen filter goes back to the screen that opened it as the fragment result [RESULT_KEY].
 */
class SpacesFilterSheet : Hilt_SpacesFilterSheet() {
    private var binding: SpacesFilterBinding? = null
    private val viewModel: SpacesFilterViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = SpacesFilterBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding ?: return
        val args = requireArguments()
        binding.dateTimeField.setFragmentManager(childFragmentManager)
        binding.dateTimeField.setListener(object : DateTimeInputView.Listener {
            override fun onDateTimeSelected(dateTime: String) = viewModel.setDateTime(dateTime)
            override fun onCalendarSelected(calendar: Calendar) = viewModel.setStartTime(calendar)
        })
        binding.durationField.listener = SelectionFormFieldView.SelectionListener { viewModel.setTimer(it) }
        binding.categoriesField.listener = SelectionFormFieldView.SelectionListener { index ->
            viewModel.filterState.value?.categoryOptions?.getOrNull(index)?.let {
                viewModel.setCategory((it as QuantityPriceOption).id)
            }
        }
        binding.featuresField.setOnClickListener { pickFeatures() }
        binding.closeButton.setOnClickListener { dismiss() }
        binding.footerButton.setText(getString(R.string.spaces_filter_apply))
        binding.footerButton.setOnClickListener { apply() }

        viewModel.filterState.observe(viewLifecycleOwner) { it?.let { state -> bind(state) } }
        viewModel.selections.observe(viewLifecycleOwner) { selections ->
            selections?.let {
                setFragmentResult(RESULT_KEY, bundleOf(RESULT_SELECTIONS to it))
                dismiss()
            }
        }
        if (viewModel.filterState.value == null) {
            viewModel.updateFilterState(
                args.getParcelable<FilterSelections>(ARG_SELECTIONS),
                args.getSerializable(ARG_FEATURES) as List<SharedSpaceFeature>?,
                args.getInt(ARG_ASSET_ID, -1).takeIf { it >= 0 }
            )
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun bind(state: FilterState) {
        val binding = binding ?: return
        binding.dateTimeField.setTimeFrom(state.timeFrom)
        state.dateAndTime?.let { binding.dateTimeField.value = FormFieldValue.StringValue(it) }
        if (binding.durationField.options !== state.durationOptions) {
            val durations = state.durationOptions as List<QuantityPriceOption>
            durations.forEachIndexed { index, option -> option.selected = index == state.selectedTimerPosition }
            binding.durationField.options = durations
        }
        if (binding.categoriesField.options !== state.categoryOptions) {
            binding.categoriesField.options = state.categoryOptions as List<QuantityPriceOption>
        }
        if (binding.capacityField.value.isEmpty()) {
            state.capacity?.let { binding.capacityField.value = FormFieldValue.NumberValue(it) }
        }
        binding.featuresField.label = state.featuresHint ?: getString(R.string.spaces_filter_features)
        binding.selectedFeaturesInfo.label = state.featuresInfo
        binding.selectedFeaturesInfo.visibility = if (state.featuresInfo == null) View.GONE else View.VISIBLE
    }

    @Suppress("UNCHECKED_CAST")
    private fun pickFeatures() {
        val selectables = viewModel.filterState.value?.selectableFeatures as? List<MultiSelectBottomSheet.Selectable> ?: return
        MultiSelectBottomSheet.newInstance(selectables, getString(R.string.spaces_filter_features)).apply {
            setListener { viewModel.setFeatures(it) }
        }.show(childFragmentManager, null)
    }

    private fun apply() {
        val binding = binding ?: return
        val dateTime = binding.dateTimeField.value as? FormFieldValue.StringValue
        val timerChosen = viewModel.filterState.value?.selectedTimerPosition?.let { it >= 0 } == true
        if (dateTime == null) binding.dateTimeField.showError(null)
        if (!timerChosen) binding.durationField.showError(null)
        if (dateTime != null && timerChosen) {
            viewModel.publishSelections(dateTime, binding.capacityField.value)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    companion object {
        const val RESULT_KEY = "spaces_filter"
        const val RESULT_SELECTIONS = "selections"
        private const val ARG_SELECTIONS = "selections"
        private const val ARG_FEATURES = "features"
        private const val ARG_ASSET_ID = "asset_id"

        /** assetId, the category opened from the menu, is -1 for none. */
        @JvmStatic
        fun newInstance(selections: FilterSelections?, features: ArrayList<SharedSpaceFeature>?, assetId: Int) =
            SpacesFilterSheet().apply {
                arguments = bundleOf(ARG_SELECTIONS to selections, ARG_FEATURES to features, ARG_ASSET_ID to assetId)
            }
    }
}
