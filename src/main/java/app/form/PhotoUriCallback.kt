/*
 * One-argument function object bound to a photo field and one attachment view. Invoking it with a
 * URI drops that URI from the field and removes the attachment view from the container. It then
 * refreshes the field state.
 */
package app.form

import android.net.Uri
import kotlin.jvm.internal.Lambda

internal class PhotoUriCallback internal constructor(
    photoFormFieldView: PhotoFormFieldView,
    imageAttachmentView: ImageAttachmentView
) : Lambda<Unit>(1), (Uri) -> Unit {
    private val photoView: PhotoFormFieldView = photoFormFieldView
    private val view: ImageAttachmentView = imageAttachmentView
    fun onUriPicked(uri: Uri) {
        photoView.removeImageUri(uri)
        photoView.binding.container.removeView(view)
        photoView.updateFieldState()
    }

    override fun invoke(p1: Uri) {
        onUriPicked(p1)
    }
}
