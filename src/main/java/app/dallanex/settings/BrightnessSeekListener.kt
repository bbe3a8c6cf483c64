/*
 * Sends every seek bar progress value to the presenter's onSeekDistanceChanged, whether the user
 * or code moved it. Touch start and stop do nothing.
 */
package app.dallanex.settings

import android.widget.SeekBar
import com.dalteza.fusionapplication.feature.dallanex.settings.DallanexSettingsFragment

class BrightnessSeekListener(private val fragment: DallanexSettingsFragment) :
    SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        val presenter = fragment.presenter

        presenter.onSeekDistanceChanged(progress)

    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {

    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {

    }
}
