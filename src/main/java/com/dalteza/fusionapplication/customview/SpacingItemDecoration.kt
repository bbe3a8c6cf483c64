/*
 * Adds gaps around items in a RecyclerView that uses a LinearLayoutManager. Each item gets a gap
 * on its leading side along the scroll axis, and the last item also gets one on its trailing side.
 * With includeEdge set, both cross-axis sides get the same gap.
 */
package com.dalteza.fusionapplication.customview

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.london.fenchurch.R

class SpacingItemDecoration
    @JvmOverloads
    constructor(
        private val spacing: Int = 0,
        private val includeEdge: Boolean = false,
    ) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State,
        ) {
            // A local copy lets a zero spacing be replaced by the dimension resource without
            // changing the constructor value.
            var _spacing = spacing
            // A spacing of 0 falls back to the default list spacing
            if (_spacing == 0) {
                _spacing = view.resources.getDimension(R.dimen.list_space).toInt()
            }
            val position = parent.getChildAdapterPosition(view)
            // Views with no adapter position, such as items being removed, get no offsets.
            if (position == RecyclerView.NO_POSITION) {
                return
            }
            // The RecyclerView must use a LinearLayoutManager or a subclass of it, otherwise this
            // cast throws ClassCastException.
            val layoutManager = parent.layoutManager as LinearLayoutManager
            when (layoutManager.orientation) {
                LinearLayoutManager.HORIZONTAL -> {
                    outRect.left = _spacing
                    // Example with spacing 16 and 5 items: items 0 to 3 get only left = 16, so the
                    // gap between neighbours stays 16. Item 4 gets left and right = 16, which
                    // closes the list with a trailing gap.
                    if (position == state.itemCount - 1) {
                        outRect.right = outRect.left
                    }
                    if (includeEdge) {
                        outRect.top = _spacing
                        outRect.bottom = _spacing
                    }
                }

                LinearLayoutManager.VERTICAL -> {
                    outRect.top = _spacing
                    if (position == state.itemCount - 1) {
                        outRect.bottom = outRect.top
                    }
                    if (includeEdge) {
                        outRect.left = _spacing
                        outRect.right = _spacing
                    }
                }
            }
        }
    }
