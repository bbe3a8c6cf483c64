/*
 * Shows a header made of an image and up to three text lines, with the image taken either from a
 * Drawable or from a URL loaded by loadImage. Both public setters first run bindText, which sets
 * or hides each line, and then set the image. The shorter setters forward to setHeaderDrawable, so
 * any argument they leave out is null: its text line gets null and the image is cleared.
 * setTextSize sets the title and subtitle sizes from dimension resources.
 */
package com.dalteza.fusionapplication.customview

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.london.fenchurch.R
import app.binding.AdjustableImageHeaderBinding
import app.text.hasText
import app.text.loadImage
import app.text.setTextOrHide
import app.text.setTextSizeRes

class AdjustableImageHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    private val binding = AdjustableImageHeaderBinding.inflate(LayoutInflater.from(context), this, true)

    private fun bindText(title: String?, subtitle: String?, subtitleTwo: String?) {
        binding.headerTitle.setTextOrHide(title)
        binding.headerSubtitle.setTextOrHide(subtitle)
        // When a second subtitle has text, both subtitles are capped at one line each. Nothing
        // here lifts these caps, so they stay in place on later calls that have no second
        // subtitle.
        if (subtitleTwo.hasText()) {
            binding.headerSubtitle.maxLines = 1
            binding.headerSubtitleTwo.maxLines = 1
        }
        binding.headerSubtitleTwo.setTextOrHide(subtitleTwo)
    }

    fun setTextSize(size: ImageHeaderTextSize){
        when(size){
            ImageHeaderTextSize.BIG -> {
                binding.headerTitle.setTextSizeRes(context, R.dimen.heading_2_text)
                binding.headerSubtitle.setTextSizeRes(context, R.dimen.heading_4_text)
            }
            else -> {
                binding.headerTitle.setTextSizeRes(context, R.dimen.heading_2_text)
                binding.headerSubtitle.setTextSizeRes(context, R.dimen.heading_4_text)
            }
        }
    }
    fun setHeaderDrawable(title: String? = null, subtitle: String? = null, drawable: Drawable? = null, subtitleTwo: String? = null) {
        bindText(title, subtitle, subtitleTwo)
        binding.headerImage.setImageDrawable(drawable)
    }

    fun setHeaderImageUrl(title: String? = null, subtitle: String? = null, imageUrl: String? = null, subtitleTwo: String? = null) {
        bindText(title, subtitle, subtitleTwo)
        binding.headerImage.loadImage(url = imageUrl)
    }

    /**
     * Passes null for both subtitles and for the drawable, so any earlier image is cleared.
     */
    fun setHeaderContent(title: String?) {
        setHeaderDrawable(title)
    }

    fun setHeaderWithDrawable(title: String?, subtitle: String?, drawable: Drawable?) {
        setHeaderDrawable(title, subtitle, drawable)
    }

    enum class ImageHeaderTextSize {
        BIG, NORMAL
    }
}
