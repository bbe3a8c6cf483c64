/*
 * Lets a caller receive an activity result through a callback. launch stores the callback and
 * request code, attaches this headless fragment with commitNow, and starts the activity from it.
 * onActivityResult ignores other request codes, reports the result, and detaches the fragment.
 */
package result

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * A fragment with no view that starts an activity for a result, hands the result (whether it was
 * RESULT_OK, and the returned data) to its callback, and then removes itself.
 */
class ActivityResultFragment : Fragment() {

    private var onResult: ((Boolean, Intent) -> Unit)? = null
    private var requestCode = 0

    fun launch(manager: FragmentManager, intent: Intent, requestCode: Int, onResult: (Boolean, Intent) -> Unit) {
        this.onResult = onResult
        this.requestCode = requestCode
        // commitNow attaches the fragment synchronously before startActivityForResult, which
        // throws when the fragment has no host yet.
        manager.beginTransaction().add(this, TAG).commitNow()
        startActivityForResult(intent, requestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != this.requestCode) return
        onResult?.invoke(resultCode == Activity.RESULT_OK, data ?: Intent())
        parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
    }

    companion object {
        private const val TAG = "ActivityResultFragment"

        @JvmStatic
        fun newInstance() = ActivityResultFragment()
    }
}
