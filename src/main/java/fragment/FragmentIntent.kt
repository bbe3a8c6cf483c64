/*
 * Starts an activity from a fragment by passing the intent, request code and callback to a new
 * ActivityResultFragment, along with the fragment's own manager or, if that is null, the host
 * activity's.
 */
package fragment

import android.content.Intent
import androidx.fragment.app.Fragment
import result.ActivityResultFragment

fun Fragment.startActivityForResult(
    intent: Intent,
    requestCode: Int = 73,
    onResult: (Boolean, Intent) -> Unit
) {
    val host = activity ?: error("Fragment must be attached to an Activity.")
    val launcher = ActivityResultFragment.newInstance()
    val manager = fragmentManager ?: host.supportFragmentManager

    launcher.launch(manager, intent, requestCode, onResult)
}
