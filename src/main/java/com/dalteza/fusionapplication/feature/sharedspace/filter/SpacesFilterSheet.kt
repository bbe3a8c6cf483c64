/*
 * Keeps its state in a fragment-scoped view model whose filterState LiveData drives render, so
 * each field change goes through the view model and returns as a new state. The arguments seed
 * that state only once, the first time a view is created while the view model has no state yet.
 * After recreation the view model's state is kept. Field listeners report the date, start time,
 * duration, category and features to the view model. The footer button publishes the selections,
 * hands them to the listener and then dismisses the sheet.
 */
package com.dalteza.fusionapplication.feature.sharedspace.filter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.binding.SpacesFilterBinding
import app.booking.filter.FilterState
import com.dalteza.fusionapplication.customview.formfields.DateTimeInputView
import com.dalteza.fusionapplication.customview.formfields.FormFieldValue
import com.dalteza.fusionapplication.customview.formfields.QuantityPriceOption
import com.dalteza.fusionapplication.customview.formfields.SelectionFormFieldView
import com.dalteza.fusionapplication.customview.multiselect.MultiSelectBottomSheet
import com.dalteza.fusionapplication.data.model.response.sharedspace.SharedSpaceFeature
import com.dalteza.fusionapplication.feature.sharedspace.filter.model.FilterSelections
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.london.fenchurch.R
import java.util.Calendar

/**
 * Filters the spaces list by day and start time, duration, capacity, features and category. It
 * opens on the current selections; applying hands the new selections to the listener.
 */
class SpacesFilterSheet : Hilt_SpacesFilterSheet() {

    private val viewModel: SpacesFilterViewModel by viewModels()
    /**
     * Set in onCreateView and cleared in onDestroyView; the methods below read it with ?. or
     * return early when it is null.
     */
    private var binding: SpacesFilterBinding? = null
    /**
     * Kept only in this plain field, so a sheet recreated by the system has no listener until
     * setListener is called again.
     */
    private var listener: Listener? = null

    fun interface Listener {
        fun onFiltered(selections: FilterSelections?)
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val sheet = SpacesFilterBinding.inflate(inflater, container, false)
        binding = sheet
        return sheet.root
    }

    /** Opens fully expanded, as FilterBottomSheet does, so that Show spaces is on screen. */
    override fun onCreateDialog(savedInstanceState: Bundle?): BottomSheetDialog =
        super.onCreateDialog(savedInstanceState).apply { behavior.state = BottomSheetBehavior.STATE_EXPANDED }

    @Suppress("DEPRECATION", "UNCHECKED_CAST")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Returns without wiring anything if no binding was inflated in onCreateView.
        val sheet = binding ?: return
        // A null state means the view model is new; a view model that survived already holds the
        // user's edits, which the arguments must not overwrite.
        if (viewModel.filterState.value == null) {
            val args = requireArguments()
            viewModel.updateFilterState(
                args.getParcelable(ARG_SELECTIONS),
                args.getSerializable(ARG_FEATURES) as? List<SharedSpaceFeature>,
                if (args.containsKey(ARG_ASSET_ID)) args.getInt(ARG_ASSET_ID) else null
            )
            // Capacity is free text that render never writes, so the stored value is put into the
            // field only here, while seeding.
            viewModel.filterState.value?.capacity?.let { sheet.capacityField.text = it.toString() }
        }

        sheet.dateTimeField.label = getString(R.string.spaces_filter_start)
        sheet.durationField.label = getString(R.string.spaces_booking_duration)
        sheet.capacityField.label = getString(R.string.spaces_attendees)
        sheet.categoriesField.label = getString(R.string.spaces_filter_category)
        sheet.featuresField.label = getString(R.string.spaces_filter_features)
        sheet.closeButton.setOnClickListener { dismiss() }
        sheet.dateTimeField.setFragmentManager(childFragmentManager)
        sheet.dateTimeField.setListener(object : DateTimeInputView.Listener {
            override fun onDateTimeSelected(dateTime: String) = viewModel.setDateTime(dateTime)
            override fun onCalendarSelected(calendar: Calendar) = viewModel.setStartTime(calendar)
        })
        sheet.durationField.setHideQuantityAndPriceControls(true)
        // Reports the chosen position; render selects it again from selectedTimerPosition.
        sheet.durationField.listener = SelectionFormFieldView.SelectionListener { viewModel.setTimer(it) }
        sheet.categoriesField.setHideQuantityAndPriceControls(true)
        // The index is a position in categoryOptions; getOrNull ignores a position outside the
        // list, and the option's id is what the view model stores.
        sheet.categoriesField.listener = SelectionFormFieldView.SelectionListener { index ->
            val options = viewModel.filterState.value?.categoryOptions as? List<QuantityPriceOption>
            options?.getOrNull(index)?.let { viewModel.setCategory(it.id) }
        }
        sheet.featuresField.setHideQuantityAndPriceControls(true)
        // Several features can be chosen, so the field's input opens the multi-select sheet in
        // place of its single-choice list.
        sheet.featuresField.findViewById<View>(R.id.inputView).setOnClickListener { showFeatures() }
        sheet.footerButton.setOnClickListener { applyFilter(sheet) }

        // Null states are skipped, and every non-null state redraws all the fields.
        viewModel.filterState.observe(viewLifecycleOwner) { state -> state?.let { render(sheet, it) } }
    }

    @Suppress("UNCHECKED_CAST")
    private fun render(sheet: SpacesFilterBinding, state: FilterState) {
        // No date gives EmptyValue, which also makes applyFilter return without publishing.
        sheet.dateTimeField.value = state.dateAndTime?.let { FormFieldValue.StringValue(it) } ?: FormFieldValue.EmptyValue
        sheet.dateTimeField.setTimeFrom(state.timeFrom)
        sheet.durationField.options = state.durationOptions as List<QuantityPriceOption>
        // A null or negative position means no duration is chosen. For example, a date with
        // position 2 enables the footer button, while a null position becomes -1 and keeps the
        // button off.
        state.selectedTimerPosition?.takeIf { it >= 0 }?.let { sheet.durationField.selectItem(it) }
        sheet.categoriesField.options = state.categoryOptions as List<QuantityPriceOption>
        // The field shows one option that carries the features hint; the actual choice is made in
        // the multi-select sheet.
        sheet.featuresField.options = listOf(QuantityPriceOption(state.featuresHint.orEmpty(), true))
        sheet.selectedFeaturesInfo.text = state.featuresInfo
        // The summary line is hidden whenever there is no features text.
        sheet.selectedFeaturesInfo.visibility = if (state.featuresInfo == null) View.GONE else View.VISIBLE
        // A search needs a day, a start time and a duration.
        sheet.footerButton.isEnabled = state.dateAndTime != null && (state.selectedTimerPosition ?: -1) >= 0
    }

    @Suppress("UNCHECKED_CAST")
    private fun showFeatures() {
        // Stops when the state holds no list of Selectable features; the multi-select sheet takes
        // the features field's label as its title.
        val features = viewModel.filterState.value?.selectableFeatures as? List<MultiSelectBottomSheet.Selectable> ?: return
        val featuresSheet = MultiSelectBottomSheet.newInstance(features, binding?.featuresField?.label?.toString())
        // The chosen features go to the view model, whose next state updates the hint and the
        // summary.
        featuresSheet.setListener { viewModel.setFeatures(it) }
        featuresSheet.show(childFragmentManager, null)
    }

    private fun applyFilter(sheet: SpacesFilterBinding) {
        // render already requires a date to enable the button; this guard also stops a tap while
        // the field holds EmptyValue.
        val dateTime = sheet.dateTimeField.value as? FormFieldValue.StringValue ?: return
        // The listener is handed selections.value as it stands after publishSelections has
        // returned with this date and capacity.
        viewModel.publishSelections(dateTime, sheet.capacityField.value)
        listener?.onFiltered(viewModel.selections.value)
        dismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    companion object {
        private const val ARG_SELECTIONS = "selections"
        private const val ARG_FEATURES = "features"
        private const val ARG_ASSET_ID = "assetId"

        /** The features are those of the listed spaces; assetId preselects a category. */
        @JvmStatic
        fun newInstance(selections: FilterSelections?, features: List<SharedSpaceFeature>?, assetId: Int?) =
            SpacesFilterSheet().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_SELECTIONS, selections)
                    // Put into an ArrayList because putSerializable needs a Serializable and the
                    // List interface is not one; null stays null.
                    putSerializable(ARG_FEATURES, features?.let { ArrayList(it) })
                    // Only a non-null id is stored, which is what the containsKey check in
                    // onViewCreated relies on.
                    assetId?.let { putInt(ARG_ASSET_ID, it) }
                }
            }
    }
}
