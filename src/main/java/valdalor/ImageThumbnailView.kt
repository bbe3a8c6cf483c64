/*
 * Thumbnail that loads an image from a URL with rounded corners and reports the same URL back when
 * tapped.
 */
package valdalor

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.binding.EventImageResponseBinding
import app.text.ViewUtils
import com.dalteza.fusionapplication.utility.AppUiUtils
import jp.wasabeef.picasso.transformations.RoundedCornersTransformation

internal class ImageThumbnailView @JvmOverloads constructor(
    context: Context
) : FrameLayout(context) {

    private val binding = EventImageResponseBinding.inflate(LayoutInflater.from(context), this, true)

    fun bindImage(url: String, onImageClicked: (String) -> Unit) {
        // A 3dp corner radius is converted to pixels for the screen density, so a density of 2.0
        // gives a radius of 6px; the transformation's margin is 0.
        val radius = AppUiUtils.dpToPx(3.0f, context).toInt()
        val roundedCornersTransformation = RoundedCornersTransformation(radius, 0)
        val imageView = binding.imageThumbnail
        ViewUtils.loadImage(imageView, url, transformation = roundedCornersTransformation)

        // The listener captures the url, so the handler gets exactly the string that was loaded.
        imageView.setOnClickListener {
            onImageClicked(url)
        }
    }
}
