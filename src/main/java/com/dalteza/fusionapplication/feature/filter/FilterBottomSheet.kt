package com.dalteza.fusionapplication.feature.filter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import app.binding.FilterSheetBinding
import app.text.setItems
import co.rallaro.sdk.R
import com.dalteza.fusionapplication.customview.CustomBottomSheet
import com.dalteza.fusionapplication.feature.filter.model.FilterSection
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * A Bottom Sheet [androidx.fragment.app.DialogFragment] that displays filtering options
 *
 * Used to show a list of [FilterOption] items grouped by [FilterSection]s, allowing
 * the user to filter the given list of items of type [T].
 *
 * This sheet displays a list of filtering options like this:
 *
 * ---------------------------
 * | Section 1: Section Name |
 * | [] Option 1 name        |
 * | [] Option 2 name        |
 * | [] Option 3 name        |
 * ---------------------------
 *
 * ---------------------------
 * | Section 2: A Section    |
 * | [] Option 1 Title       |
 * | [] Option 2 Title       |
 * | [] Another Option       |
 * | [] One more             |
 * ---------------------------
 *
 * [DONE]
 *
 * @see [FilterOption], [FilterSection]
 * @see [FilterSelectionListener] -- Used by this fragment to send needed information back te the caller
 *
 */
class FilterBottomSheet<T> : CustomBottomSheet() {

    private var _binding: FilterSheetBinding? = null
    private val binding get() = _binding!!

    private var filterableItems: List<T> = listOf()
    private var filterSections: List<FilterSection<T>> = listOf()

    val viewModel: FilterViewModel<T> by viewModels()

    /**
     * A callback used to retrieve filtering information from this fragment by
     * the fragment that creates this filter
     * @see [FilterBottomSheet]
     */
    var filterListener: FilterSelectionListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // These unchecked casts expect the keys written by newInstance; without arguments the cast
        // of null throws, so create the sheet through newInstance.
        filterableItems = arguments?.get("items") as List<T>
        filterSections = arguments?.get("filterSections") as List<FilterSection<T>>

        // binding is valid only between onCreateView and onDestroyView; the first list is
        // published from onViewCreated, so it arrives while the view exists.
        viewModel.listItems.observe(this) {
            binding.filterListView.setItems(it)
        }

        // The listener gets the filtered items and the sections with their checked state before
        // the sheet closes.
        viewModel.resultLiveData.observe(this) {
            filterListener?.onSelectionChanged(it.first, it.second)
            dismiss()
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FilterSheetBinding.inflate(inflater)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the view hierarchy is not held after the view is destroyed; binding throws if
        // read after this.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Initialized here rather than in onCreate so the first published list reaches a view that
        // exists.
        viewModel.initialize(filterableItems, filterSections)
        binding.doneBtn.setOnClickListener {
            viewModel.applyFilters()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): BottomSheetDialog {
        val dialog =  super.onCreateDialog(savedInstanceState)
        // Forces the sheet fully expanded when shown, so the option list and the Done button are
        // not left half collapsed.
        dialog.setOnShowListener { it ->
            (it as BottomSheetDialog).findViewById<FrameLayout>(R.id.design_bottom_sheet)?.let { bottomSheet ->
                BottomSheetBehavior.from(bottomSheet).state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
        return dialog
    }

    companion object {
        fun <T> newInstance(items: List<T>, filterSections: List<FilterSection<T>>) =
            FilterBottomSheet<T>().apply {
                // bundleOf accepts only values a Bundle can store, so these lists and their
                // elements must be storable in one.
                arguments = bundleOf("items" to items, "filterSections" to filterSections)
            }
    }

}
