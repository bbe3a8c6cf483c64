/*
 * Passes a compound button's new checked state to the settings fragment's presenter through
 * setVibrateEnabled, fetching the presenter on each change.
 */
package app.dallanex.settings

import android.widget.CompoundButton
import com.dalteza.fusionapplication.feature.dallanex.settings.DallanexSettingsFragment

class AutoLockCheckedListener(private val fragment: DallanexSettingsFragment) :
    CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        val presenter = fragment.presenter
        presenter.setVibrateEnabled(isChecked)
    }

}
