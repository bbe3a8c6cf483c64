/*
 * A Picasso target that scales a loaded bitmap to fit an ImageViewer and shows it there. When the
 * bitmap arrives, it works out a target size from the viewer's layout, scales the bitmap with
 * scaleBitmap, puts it in expandedImage and makes the viewer visible. It then sets expandedImage's
 * height to the scaled bitmap's height. The load-start and failure callbacks do nothing, so a
 * failed load leaves the viewer as it was.
 */
package com.dalteza.fusionapplication.customview

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.london.fenchurch.R
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import app.text.scaleBitmap

class ExpandedImageTarget(private val viewer: ImageViewer) : Target {

    override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
        val margin: Int = viewer.resources.getDimension(R.dimen.event_scan_image_margin).toInt()
        val closeIconSize: Int = viewer.resources.getDimension(R.dimen.event_scan_close_size).toInt()
        val closeIconMargin: Int = viewer.resources.getDimension(R.dimen.event_scan_close_margin).toInt()
        // Portrait images are fitted to the available height, others to the width
        val bitmapOutput = if (bitmap.height > bitmap.width) {
            // Uses the parent's height when the root is attached to a View parent, and otherwise
            // the root's own height.
            val h = when(val parent = ImageViewer.bindingOf(viewer).root.parent) {
                is View -> parent.height
                else -> ImageViewer.bindingOf(viewer).root.height
            }
            // Subtracts the margin, the close icon and its margin once for the top and once for
            // the bottom; for example, a height of 1000 with 16, 24 and 8 gives 1000 − 96 = 904.
            h - ((margin + closeIconSize + closeIconMargin) * 2)
        } else {
            // Landscape and square images use the root's width minus the margin on each side.
            ImageViewer.bindingOf(viewer).root.width - (margin * 2)
        }
        val finalBitmap = bitmap.scaleBitmap(bitmapOutput, true)
        ImageViewer.bindingOf(viewer).expandedImage.setImageBitmap(finalBitmap)
        viewer.visibility = View.VISIBLE
        with(ImageViewer.bindingOf(viewer).expandedImage) {

            val params = layoutParams as ConstraintLayout.LayoutParams
            // Matches the view's height to the scaled bitmap, and reassigning layoutParams makes
            // the view lay out again with that height.
            params.height = finalBitmap.height
            layoutParams = params
        }
    }

    override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
        // not using this currently
    }

    override fun onBitmapFailed(e: Exception, errorDrawable: Drawable?) {
        // not using this currently
    }

}
