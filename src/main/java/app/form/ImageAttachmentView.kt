/*
 * Thumbnail view for an attached image. setImage loads the URI through Picasso into a 50dp square,
 * center-cropped with 3dp rounded corners. It wires both the image and the remove button to the
 * same callback.
 */
package app.form

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.binding.ImageAttachmentBinding
import app.text.isMediaUri
import app.transform.UriOverlayTransformation
import com.dalteza.fusionapplication.utility.AppUiUtils
import com.squareup.picasso.Picasso
import com.squareup.picasso.Transformation
import jp.wasabeef.picasso.transformations.RoundedCornersTransformation

/**
 * View that shows an image attachment with a remove button.
 */
class ImageAttachmentView(context: Context) : FrameLayout(context) {
    private val binding = ImageAttachmentBinding.inflate(LayoutInflater.from(context), this, true)

    fun setImage(uri: Uri, onRemoveClicked: (Uri) -> Unit) {
        val mTransformations = mutableListOf<Transformation>(
            RoundedCornersTransformation(AppUiUtils.dpToPx(3f, context).toInt(), 0)
        )
        // Non-media URIs get an extra overlay transformation, applied after the corner rounding.
        if (!uri.isMediaUri()) mTransformations += UriOverlayTransformation(uri, context)
        Picasso.get().load(uri).resize(AppUiUtils.dpToPx(50f, context).toInt(), AppUiUtils.dpToPx(50f, context).toInt()).centerCrop().transform(mTransformations).into(binding.imageView)
        // Tapping the image itself also passes the URI to the removal callback, the same as the
        // remove button.
        binding.imageView.setOnClickListener { onRemoveClicked(uri) }
        binding.removeButton.setOnClickListener { onRemoveClicked(uri) }
    }
}
