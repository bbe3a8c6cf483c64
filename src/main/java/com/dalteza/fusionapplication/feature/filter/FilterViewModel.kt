/*
 * Keeps a filter sheet's state: the items to filter and the sections, whose options carry checked
 * flags that change as the user taps. Call initialize first; it stores both inputs and publishes a
 * flat list of header, radio and checkbox rows. Each row's callback rebuilds its section with new
 * checked flags and republishes the list. applyFilters runs the checked options section by section
 * over the items and emits the result together with the current sections.
 */
package com.dalteza.fusionapplication.feature.filter

import adapter.ListItem
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.filter2.FilterCheckboxItem
import app.filter2.FilterRadioItem
import com.dalteza.fusionapplication.customview.FilterHeaderItem
import com.dalteza.fusionapplication.feature.filter.model.FilterOption
import com.dalteza.fusionapplication.feature.filter.model.FilterSection

class FilterViewModel<T> : ViewModel() {

    /**
     * One header per section followed by that section's options, in section order.
     */
    private val _listItems = MutableLiveData<List<ListItem>>()
    private val _resultLiveData = MutableLiveData<Pair<List<T>, List<FilterSection<T>>>>()
    private var items: List<T> = mutableListOf()
    private val filterSections = arrayListOf<FilterSection<T>>()

    val listItems: LiveData<List<ListItem>> get() = _listItems
    val resultLiveData: LiveData<Pair<List<T>, List<FilterSection<T>>>> get() = _resultLiveData

    private fun onFilterChecked(item: FilterOption<T>, isChecked: Boolean) {
        // Options are matched by equality, so an option equal to one in an earlier section
        // resolves to that earlier section; if none matches, first throws.
        val numberSelected = filterSections.indexOfFirst { sect -> sect.options.contains(item) }
        val section = filterSections.first { sect -> sect.options.contains(item) }
        // Only the tapped option changes and the section's other checkboxes keep their state; a
        // new section replaces the old one at the same index.
        val newItems = section.options.map { if (it == item) it.copyWithChecked(isChecked) else it }
        filterSections[numberSelected] = FilterSection(section.title, newItems)
        publishItems()
    }

    private fun onFilterSelected(item: FilterOption<T>) {
        val numberSelected = filterSections.indexOfFirst { sect -> sect.options.contains(item) }
        val section = filterSections[numberSelected]
        // Tapping B in [A checked, B, C] gives [A, B checked, C], so at most one option in the
        // section stays checked.
        val allOtherItemsUnselected = section.options.map { it.copyWithChecked(it == item) }
        filterSections[numberSelected] = FilterSection(section.title, allOtherItemsUnselected)
        publishItems()
    }

    private fun publishItems() {
        val listItems = mutableListOf<ListItem>()
        filterSections.forEach { section ->
            listItems.add(FilterHeaderItem(section.title))
            section.options.forEach {
                // Single-select and sort options both become radio rows sharing onFilterSelected.
                when (it) {
                    is FilterOption.SingleSelectFilterOption ->
                        listItems.add(FilterRadioItem(it, ::onFilterSelected))
                    is FilterOption.MultiSelectFilterOption ->
                        listItems.add(FilterCheckboxItem(it,::onFilterChecked))
                    is FilterOption.SortOption -> listItems.add(FilterRadioItem(it, ::onFilterSelected))
                }
            }
        }
        // The whole list is re-sent on each change, so observers redraw every row.
        _listItems.value = listItems
    }

    private fun FilterOption<T>.copyWithChecked(isChecked: Boolean): FilterOption<T> {
        return when (this) {
            is FilterOption.SingleSelectFilterOption -> this.copy(isChecked = isChecked)
            is FilterOption.MultiSelectFilterOption -> this.copy(isChecked = isChecked)
            is FilterOption.SortOption -> this.copy(isChecked = isChecked)
        }
    }

    fun initialize(items: List<T>, filterSections: List<FilterSection<T>>) {
        this@FilterViewModel.items = items
        this@FilterViewModel.filterSections.addAll(filterSections)
        publishItems()
    }

    fun applyFilters() {
        // Each section narrows the previous section's result, e.g. items 1..6 with checked
        // checkboxes "even" and ">4" keep 2, 4, 5, 6.
        var filtered = items
        filterSections.forEach { section ->
            val singleSelect = section.options.mapNotNull { it as? FilterOption.SingleSelectFilterOption }
                .firstOrNull { it.isChecked }
            singleSelect?.let {
                filtered = filtered.filter { obj ->
                    singleSelect.filterFunction(obj)
                }
            }
            val multiSelects =
                section.options.mapNotNull { it as? FilterOption.MultiSelectFilterOption }.filter { it.isChecked }
            // A section with no checked checkbox leaves the list unchanged.
            if (multiSelects.isNotEmpty()) {
                filtered = filtered.filter { obj ->
                    // every checked multi-select option is evaluated; an item is kept if any of them matches
                    var matches = false
                    multiSelects.forEach { multi ->
                        if (multi.filterFunction(obj)) {
                            matches = true
                        }
                    }
                    matches
                }
            }
            // A sort option's function takes and returns the whole list, unlike the per-item
            // predicates above.
            section.options.mapNotNull { it as? FilterOption.SortOption }
                .firstOrNull { it.isChecked }?.let {
                    filtered = it.filterFunction(filtered)
                }
        }

        // The sheet observes this, reports both values to its listener and dismisses.
        _resultLiveData.value = filtered to filterSections

    }
}
