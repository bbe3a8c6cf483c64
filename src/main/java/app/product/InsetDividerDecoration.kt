/*
 * Draws horizontal dividers between RecyclerView rows, inset at both ends, with a padding drawable
 * filling the inset margins. getItemOffsets and onDraw share shouldDrawDivider, which looks up
 * items in the given list by layout position, so that list must match the adapter's contents in
 * order.
 */
package app.product

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import adapteritems.AdditiveOptionAdapterItem
import adapteritems.RemoveOptionAdapterItem
import app.vendor.model.MenuHeaderItem

class InsetDividerDecoration(
    private val items: List<Any>,
    private val padding: Drawable,
    private val divider: Drawable,
    private val startInset: Int,
    private val endInset: Int
) : RecyclerView.ItemDecoration() {

    private fun shouldDrawDivider(view: View, state: RecyclerView.State): Boolean {
        val params = view.layoutParams as RecyclerView.LayoutParams
        val position = params.viewLayoutPosition
        // There is no divider after the last row, next to a MenuHeaderItem, or before an additive
        // or remove option. For example, with 5 items, position 4 fails the first test, which also
        // keeps position + 1 in range.
        return position < state.itemCount - 1
                && items[position] !is MenuHeaderItem
                && items[position + 1] !is MenuHeaderItem
                && items[position + 1] !is AdditiveOptionAdapterItem
                && items[position + 1] !is RemoveOptionAdapterItem
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // Views with no adapter position return without setting any offset.
        if (parent.getChildAdapterPosition(view) == RecyclerView.NO_POSITION) {
            return
        }

        if (shouldDrawDivider(view, state)) {
            // Reserves exactly the divider's height below the row, which onDraw then fills.
            outRect.bottom = divider.intrinsicHeight
        } else {
            outRect.setEmpty()
        }
    }

    override fun onDraw(
        c: Canvas,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val end = parent.width - endInset
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (shouldDrawDivider(child, state)) {
                val params = child.layoutParams as RecyclerView.LayoutParams
                val top = child.bottom + params.bottomMargin
                val bottom = top + divider.intrinsicHeight
                // Each divider is painted in three pieces: padding from 0 to startInset, the
                // divider up to width minus endInset, then padding to the right edge.
                padding.setBounds(0, top, startInset, bottom)
                padding.draw(c)
                divider.setBounds(startInset, top, end, bottom)
                divider.draw(c)
                padding.setBounds(end, top, parent.width, bottom)
                padding.draw(c)
            }
        }

    }
}
