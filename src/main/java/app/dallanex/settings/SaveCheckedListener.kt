/*
 * On any checked change, calls toggleSunday on the fragment's presenter. The new checked state
 * itself is not passed.
 */
package app.dallanex.settings

import android.widget.CompoundButton
import com.dalteza.fusionapplication.feature.dallanex.settings.DallanexSettingsFragment

class SaveCheckedListener(private val fragment: DallanexSettingsFragment) :
    CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        val presenter = fragment.presenter
        presenter.toggleSunday()
    }

}
