/*
 * Builds the row list for a Gallagher settings screen and publishes it through LiveData as a
 * successful Resource. loadItems reads the current values from the GallagherManager object and
 * adds three rows: an NFC switch, then an access-mode row and a sensitivity row, each under its
 * own header. Each row's callback writes the user's choice straight back to the manager. The list
 * is typed List<Any>, so the observer has to tell the rows apart by their type.
 */
package com.dalteza.fusionapplication.feature.gallagher.settings

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.network.Resource
import app.vendor.model.MenuHeaderItem
import bluetooth.settings.AccessModeAdapterItem
import bluetooth.settings.BleSensitivityAdapterItem
import com.dalteza.fusionapplication.common.base.ResourceProviderImpl
import com.dalteza.fusionapplication.customview.SwitchSettingAdapterItem
import com.mellarel.security.mobileaccess.BluetoothConnectionSensitivity
import com.mellarel.security.mobileaccess.BluetoothScanMode
import com.london.fenchurch.R
import gallagher.GallagherManager

class GallagherSettingsViewModel(
    private val resources: ResourceProviderImpl
) : ViewModel() {

    private val uiState = MutableLiveData<Resource<List<Any>>>()

    /**
     * uiState has no value until this runs. Each call rebuilds every row from the manager's
     * current values.
     */
    fun loadItems() {
        val items = mutableListOf<Any>()

        val gallagherManager = GallagherManager

        items.add(
            SwitchSettingAdapterItem(resources.getString(R.string.gallagher_use_nfc),
                gallagherManager.isNfcPreferred){
                // The callback flips the stored flag instead of reading a state from the switch,
                // so each invocation inverts the current preference.
                gallagherManager.isNfcPreferred = !gallagherManager.isNfcPreferred
            }
        )

        // Fall back to low-power background scanning when the stored mode is not one of the offered ones
        if (gallagherManager.scanMode != BluetoothScanMode.BACKGROUND_LOW_POWER &&
            gallagherManager.scanMode != BluetoothScanMode.BACKGROUND_BALANCED &&
            gallagherManager.scanMode != BluetoothScanMode.FOREGROUND_ONLY &&
            gallagherManager.scanMode != BluetoothScanMode.BACKGROUND_SCREEN_ON
        ) {
            gallagherManager.scanMode = (BluetoothScanMode.BACKGROUND_LOW_POWER)
        }

        items.add(MenuHeaderItem(resources.getString(R.string.gallagher_access_mode)))
        items.add(
            AccessModeAdapterItem(gallagherManager.scanMode){
                // Writes only when the selection differs, so choosing the current mode again
                // leaves the manager untouched.
                if(gallagherManager.scanMode != it){
                    gallagherManager.scanMode = (it)
                }
            }
        )

        items.add(MenuHeaderItem(resources.getString(R.string.gallagher_bluetooth_sensitivity)))
        items.add(
            BleSensitivityAdapterItem(sensitivityToIndex(gallagherManager.sensitivity)){
                if(gallagherManager.sensitivity != it.toSensitivity()){
                    gallagherManager.sensitivity  = it.toSensitivity()
                }
            }
        )

        uiState.value = Resource.Success(items)
    }


    fun getUiState(): LiveData<Resource<List<Any>>> = uiState

    /**
     * A when expression without else on an enum must cover every constant, so these three cases
     * are all of BluetoothConnectionSensitivity.
     */
    private fun sensitivityToIndex(sensitivity: BluetoothConnectionSensitivity): Int = when (sensitivity) {
        BluetoothConnectionSensitivity.VERY_LOW -> 0
        BluetoothConnectionSensitivity.LOW -> 1
        BluetoothConnectionSensitivity.NORMAL -> 2
    }

    /**
     * This is the inverse of sensitivityToIndex, so 2 maps back to NORMAL. Any other index, such
     * as 5 or -1, also falls through to NORMAL.
     */
    private fun Int.toSensitivity(): BluetoothConnectionSensitivity =
        when (this) {
            0 -> BluetoothConnectionSensitivity.VERY_LOW
            1 -> BluetoothConnectionSensitivity.LOW
            else -> BluetoothConnectionSensitivity.NORMAL
        }
}
