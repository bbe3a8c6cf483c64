/*
 * A list row for section headers, bound into SectionHeaderBinding through the ItemBinder methods
 * below.
 */
package app.vendor.model

import adapter.ItemBinder
import android.view.View
import app.binding.SectionHeaderBinding
import com.london.fenchurch.R

/**
 * A section header in the menu, product-option and checkout lists: a title, an optional
 * subtitle, and an optional action label that calls headerAction when tapped.
 */
data class MenuHeaderItem(
    val title: String,
    val subtitle: String? = null,
    val id: String = title,
    val actionLabel: String? = null,
    val headerAction: (() -> Unit)? = null
) : ItemBinder<SectionHeaderBinding>() {
    /**
     * id defaults to the title, so two headers with the same title share a key unless one is given
     * its own id.
     */
    override val itemKey get() = id
    override val layoutId get() = R.layout.view_list_section_header

    override fun bindItem(viewBinding: SectionHeaderBinding, position: Int) = with(viewBinding) {
        titleView.text = title
        subHeaderView.text = subtitle
        // Subtitle and action are hidden only when null; an empty string keeps the view visible
        // but blank.
        subHeaderView.visibility = if (subtitle == null) View.GONE else View.VISIBLE
        actionView.text = actionLabel
        actionView.visibility = if (actionLabel == null) View.GONE else View.VISIBLE
        actionView.setOnClickListener { headerAction?.invoke() }
    }

    override fun createBinding(view: View) = SectionHeaderBinding.bind(view)
}
