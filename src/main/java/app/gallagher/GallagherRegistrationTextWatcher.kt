/*
 * Formats the registration PIN as it is typed into four dash-separated groups of four characters,
 * and keeps the register button and error label in step with the text. It uses the fragment's
 * backSpacing flag to tell deleting from typing.
 */
package app.gallagher

import android.text.Editable
import android.view.View
import android.widget.TextView
import app.binding.GallagherRegisterBinding
import watcher.SimpleTextWatcher
import com.dalteza.fusionapplication.feature.gallagher.registration.GallagherRegistrationFragment

class GallagherRegistrationTextWatcher(
    private val fragment: GallagherRegistrationFragment,
    private val binding: GallagherRegisterBinding
) : SimpleTextWatcher() {

    override fun afterTextChanged(s: Editable?) {
        val text = s.toString()
        if (fragment.backSpacing && binding.warningLabelView.visibility == View.VISIBLE) {
            fragment.hideTextError()
            // The flag is cleared before setText because setText runs this watcher again, and with
            // the flag still set it could take this branch again.
            fragment.backSpacing = false
            binding.pinEntryField.setText("", TextView.BufferType.EDITABLE)
            return
        }

        // Insert a dash after every group of four characters
        if (fragment.backSpacing.not()
            && (text.length == 4 || text.length == 9 || text.length == 14)
        ) {
            // Example: typing the fourth character gives "ABCD", which becomes "ABCD-" with the
            // cursor at 5. The re-entered call sees length 5 and adds nothing.
            binding.pinEntryField.setText(text + "-", TextView.BufferType.EDITABLE)
            binding.pinEntryField.setSelection(text.length + 1)
        }
        // Length 19 is sixteen characters plus three dashes, the complete PIN.
        binding.registerAccessButton.isEnabled = (text.length == 19 && fragment.keyguardSecure)
        if (binding.warningLabelView.visibility == View.VISIBLE) {
            fragment.hideTextError()
        }
    }

}
