/*
 * Holds a checkbox list with an optional header and publishes it to observers through liveItems.
 * setItems adds options and rebuilds the rows. Every rebuild makes new CheckboxItems that call
 * back into onItemSelected, and each toggle updates selectables and rebuilds again.
 */
package com.dalteza.fusionapplication.customview.multiselect

import adapter.ListItem
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dalteza.fusionapplication.customview.FilterHeaderItem

class MultiSelectViewModel : ViewModel() {
    private val mutableLiveItems = MutableLiveData<List<ListItem>>()
    val liveItems: LiveData<List<ListItem>> = mutableLiveItems

    private var header: String? = null
    var selectables: List<MultiSelectBottomSheet.Selectable> =
        mutableListOf()
        private set

    fun setItems(items: List<MultiSelectBottomSheet.Selectable>, header: String?) {
        // Appends to the current list in place rather than replacing it
        (selectables as MutableList<MultiSelectBottomSheet.Selectable>).addAll(items)
        this.header = header
        rebuildItems()
    }


    private fun rebuildItems() {
        val newItems = mutableListOf<ListItem>()
        // The header row comes first and is added only when a header was given.
        header?.run { newItems.add(FilterHeaderItem(this)) }
        selectables.forEach {
            newItems.add(CheckboxItem(it.id, it.name, it.isSelected, ::onItemSelected))
        }
        mutableLiveItems.value = newItems
    }


    /**
     * Replaces the list with a copy in which only the entry whose id matches has its isSelected
     * changed. If no id matches, the rows are still rebuilt unchanged.
     */
    private fun onItemSelected(id: String, checked: Boolean) {
        selectables = selectables.map {
            var obj = it
            if (it.id == id) obj = it.copy(isSelected = checked)
            obj
        }

        rebuildItems()
    }
}
