/*
 * Keeps a view's Bluetooth warning and start button in step with the adapter. checkBluetoothState
 * reads the default adapter on demand, while onBluetoothStateChanged reacts to pushed State
 * values. Both paths set the error flag and the button's enabled flag to opposite values, and the
 * two open methods only forward navigation requests to the view.
 */
package app.bluetooth

import android.bluetooth.BluetoothAdapter
import com.dalteza.fusionapplication.common.base.BaseContract
import com.dalteza.fusionapplication.feature.mobileaccess.model.State

class BluetoothPresenter constructor(private val display: RegistrationSuccessView) :
    BaseContract() {
    /**
     * Null on a device without Bluetooth, in which case checkBluetoothState leaves the view
     * unchanged.
     */
    private val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()

    fun getDisplay(): RegistrationSuccessView {
        return display
    }

    fun openBluetoothSettings() {
        display.launchBluetoothSettings()
    }

    fun openDallanexPresenceScreen() {
        display.navigateToDallanexPresenceScreen()
    }

    fun checkBluetoothState() {
        bluetoothAdapter?.let {
            if (it.isEnabled.not()) {
                getDisplay().displayBluetoothError(true)
                getDisplay().enableStartUsingButton(false)
            } else {
                getDisplay().displayBluetoothError(false)
                getDisplay().enableStartUsingButton(true)
            }
        }
    }

    fun onBluetoothStateChanged(state: State) {
        when (state) {
            State.STATE_OFF -> {
                display.displayBluetoothError(true)
                display.enableStartUsingButton(false)
            }

            // Only the on state also hides loading; states other than off and on change nothing.
            State.STATE_ON -> {
                display.hideLoading()
                display.displayBluetoothError(false)
                display.enableStartUsingButton(true)
            }

            else -> {}
        }
    }
}
