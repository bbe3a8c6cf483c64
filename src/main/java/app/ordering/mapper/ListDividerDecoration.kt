/*
 * Draws a divider drawable under RecyclerView rows, skipping the rows that shouldDrawDivider
 * rejects after looking at the item list around each position. getItemOffsets reserves a bottom
 * gap as tall as the divider for the same rows that onDraw later paints into. If the two ever
 * disagree, dividers overlap content or leave empty gaps. The items list is indexed by layout
 * position, so it has to follow the adapter's order.
 */
package app.ordering.mapper

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import adapteritems.AdditiveOptionAdapterItem
import adapteritems.RemoveOptionAdapterItem
import app.vendor.model.MenuHeaderItem

internal class ListDividerDecoration(

        private val items: List<Any>,

        private val divider: Drawable,

        private val startMargin: Int = 0,

        private val endMargin: Int = 0

) :

        RecyclerView.ItemDecoration() {

    // No divider after the last item, after a header, or before a header or option item
    private fun shouldDrawDivider(view: View, state: RecyclerView.State): Boolean {

        val position = (view.layoutParams as RecyclerView.LayoutParams).viewLayoutPosition

        return when {

            // This check comes first so that the position + 1 lookups below stay in range, and the
            // last row never gets a divider.
            position >= state.itemCount - 1                       -> false

            items[position] is MenuHeaderItem                     -> false

            items[position + 1] is MenuHeaderItem                 -> false

            items[position + 1] is AdditiveOptionAdapterItem      -> false

            items[position + 1] is RemoveOptionAdapterItem        -> false

            else                                                  -> true
        }

    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {

        // A view with no adapter position returns early and leaves outRect as it was passed in.
        if (parent.getChildAdapterPosition(view) == RecyclerView.NO_POSITION) return

        if (shouldDrawDivider(view, state)) {

            outRect.bottom = divider.intrinsicHeight

        } else {

            outRect.setEmpty()
        }

    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {

        val left = startMargin

        // The divider spans the parent width inset by both margins. For example, a width of 1080
        // with margins of 16 and 16 gives left 16 and right 1064.
        val right = parent.width - endMargin

        val child = parent.childCount

        if (child <= 0) return

        for (i in 0 until child) {

            val childView = parent.getChildAt(i)

            if (!shouldDrawDivider(childView, state)) continue

            val params = childView.layoutParams as RecyclerView.LayoutParams

            val top = childView.bottom + params.bottomMargin

            val bottom = top + divider.intrinsicHeight

            divider.setBounds(left, top, right, bottom)

            divider.draw(canvas)
        }

    }
}
