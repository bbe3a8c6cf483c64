/*
 * A list item for a section-header row: it inflates row_filter_header, uses its title as the item
 * key and hands the title to the row's headerView.
 */
package com.dalteza.fusionapplication.customview

import adapter.ItemBinder
import android.view.View
import com.london.fenchurch.R
import app.binding.ListSectionHeaderBinding

/**
 * List item that shows [title] in a section header row.
 */
class FilterHeaderItem(private val title: String) : ItemBinder<ListSectionHeaderBinding>() {

    override val itemKey: String = title
    override val layoutId: Int = R.layout.row_filter_header

    fun bindHeader(viewBinding: ListSectionHeaderBinding, position: Int) {
        viewBinding.headerView.bindHeader(title)
    }

    /**
     * The position is ignored; the binding depends only on the title.
     */
    override fun bindItem(viewBinding: ListSectionHeaderBinding, position: Int) = bindHeader(viewBinding, position)

    override fun createBinding(view: View): ListSectionHeaderBinding = ListSectionHeaderBinding.bind(view)
}
