package com.dalteza.fusionapplication.customview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.ImageViewerBinding
import com.squareup.picasso.Picasso

/** Shows a tapped image enlarged over the screen; a tap on it closes it again. */
class ImageViewer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ConstraintLayout(context, attrs) {
    private val binding = ImageViewerBinding.inflate(LayoutInflater.from(context), this)

    /** Picasso holds its target weakly, so the viewer keeps it until the image arrives. */
    private var target: ExpandedImageTarget? = null

    init {
        visibility = GONE
        setOnClickListener { visibility = GONE }
    }

    fun showImage(url: String?) {
        if (url.isNullOrBlank()) return
        target = ExpandedImageTarget(this).also { Picasso.get().load(url).into(it) }
    }

    companion object {
        @JvmStatic
        fun bindingOf(viewer: ImageViewer): ImageViewerBinding = viewer.binding
    }
}
