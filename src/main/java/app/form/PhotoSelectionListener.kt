/*
 * ResultCallback that hands each list of picked image URIs straight to the owning photo view's
 * addImageUris.
 */
package app.form

import android.net.Uri
import com.dalteza.fusionapplication.customview.ResultCallback
import java.util.ArrayList

class PhotoSelectionListener internal constructor(private val photoView: PhotoFormFieldView) : ResultCallback {
    override fun onResult(imageUris: ArrayList<Uri>) {
        photoView.addImageUris(imageUris)
    }
}
