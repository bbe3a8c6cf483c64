/*
 * Keeps the rows of a credentials screen in one list, with warning rows at the top, credential
 * card rows from GallagherManager after them and one button-controls row. The Bluetooth and NFC
 * setters, the two location updates and a ten-second polling loop all edit that adapterItems list
 * and publish it through items, while each warning row's dismiss action removes its row again. Row
 * actions do no work here; each delivers a Unit on one of six event LiveData for the screen to act
 * on. Card rows appear only after startPolling, since it is the only caller that passes fetched
 * items to updateItems.
 */
package com.dalteza.fusionapplication.feature.gallagher.credentials

import adapter.ItemBinder
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.controls.ButtonControlsAdapterItem
import app.mobileaccess.MobileAccessCardItem
import app.mobileaccess.WarningAdapterItem
import app.network.Resource
import app.text.deliverOnce
import app.text.isBluetoothItem
import app.text.isLocationAccessItem
import app.text.isLocationItem
import app.text.isNfcItem
import com.dalteza.fusionapplication.common.base.AppContextHolder
import com.dalteza.fusionapplication.common.base.ResourceWrapper
import com.dalteza.fusionapplication.data.model.BuildingDataModel
import com.dalteza.fusionapplication.feature.mobileaccess.model.State
import com.dalteza.fusionapplication.utility.AppUiUtils
import gallagher.GallagherManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The AppContextHolder is not stored; it is read once to load the building data.
 */
class GallagherCredentialsViewModel constructor(
    val resourceWrapper: ResourceWrapper,
    contextWrapper: AppContextHolder
) : ViewModel() {

    /**
     * Only Resource.Success is emitted, each time wrapping adapterItems after a change.
     */
    private val _items: MutableLiveData<Resource<List<ItemBinder<*>>>> = MutableLiveData()
    val items: LiveData<Resource<List<ItemBinder<*>>>>
        get() = _items

    /** The six events are set back to null once delivered, so a screen rebuilt later is not sent the same tap again. */
    private val _bleWarning: MutableLiveData<Unit?> = MutableLiveData()
    val bleWarning: LiveData<Unit?> = _bleWarning

    private val _locationPermissionWarning: MutableLiveData<Unit?> = MutableLiveData()
    val locationPermissionWarning: LiveData<Unit?> = _locationPermissionWarning

    private val _locationServicesWarning: MutableLiveData<Unit?> = MutableLiveData()
    val locationServicesWarning: LiveData<Unit?> = _locationServicesWarning

    private val _nfcWarning: MutableLiveData<Unit?> = MutableLiveData()
    val nfcWarning: LiveData<Unit?> = _nfcWarning

    private val _nfcSettingsPrompt: MutableLiveData<Unit?> = MutableLiveData()
    val nfcSettingsPrompt: LiveData<Unit?> = _nfcSettingsPrompt

    private val _blePermissionPrompt: MutableLiveData<Unit?> = MutableLiveData()
    val blePermissionPrompt: LiveData<Unit?> = _blePermissionPrompt

    /**
     * Every method edits this list; rows are kept as warning items first, then card items, then
     * the button-controls row.
     */
    private val adapterItems: ArrayList<ItemBinder<*>> = ArrayList()
    /**
     * Both start as STATE_ON, so no Bluetooth or NFC warning row shows until a setter reports
     * STATE_OFF.
     */
    private var bleState: State = State.STATE_ON
    private var nfcState: State = State.STATE_ON
    /**
     * Read once at construction; every fetch passes this same value to GallagherManager.
     */
    private val buildingData: BuildingDataModel =
        AppUiUtils.getCbreConfig(contextWrapper.context).buildingData

    /**
     * Action of the location-services warning row; it delivers on blePermissionPrompt.
     */
    private fun goToLocationServices() {
        _blePermissionPrompt.deliverOnce(Unit)
    }

    /**
     * Settings action of the Bluetooth warning row; it delivers on locationServicesWarning.
     */
    private fun openBleSettings() {
        _locationServicesWarning.deliverOnce(Unit)
    }

    /**
     * Settings action of the NFC warning row; it delivers on nfcWarning.
     */
    private fun openNfcSettings() {
        _nfcWarning.deliverOnce(Unit)
    }

    /**
     * Action of the location-permission warning row; it delivers on nfcSettingsPrompt.
     */
    private fun requestLocationPermission() {
        _nfcSettingsPrompt.deliverOnce(Unit)
    }

    /**
     * With null card items the existing card rows stay as they are. Publishes with postValue,
     * unlike the dismiss methods, which use setValue and so must run on the main thread.
     */
    private fun updateItems(fetchedCardItems: List<ItemBinder<*>>? = null) {
        when (bleState) {
            // Adds the Bluetooth row only when none is present, so repeated STATE_OFF reports do
            // not stack rows.
            State.STATE_OFF -> {
                val isBluetoothItemPresent = adapterItems.any { it.isBluetoothItem() }
                if (!isBluetoothItemPresent) {
                    adapterItems.add(
                        0,
                        WarningAdapterItem.createBluetoothItem(
                            resourceWrapper,
                            ::dismissBleWarning,
                            ::openBleSettings,
                            true
                        )
                    )
                }
            }

            // Removes at most one Bluetooth row, the first found.
            State.STATE_ON -> {
                val bluetoothItems = adapterItems.filter { it.isBluetoothItem() }
                if (bluetoothItems.isNotEmpty()) {
                    adapterItems.remove(bluetoothItems[0])
                }
            }

            else -> Unit
        }
        when (nfcState) {
            // The NFC row also goes to index 0, so with both off it sits above the Bluetooth row:
            // an empty list becomes [ble], then [nfc, ble].
            State.STATE_OFF -> {
                val isNfcItemsPresent = adapterItems.any { it.isNfcItem() }
                if (!isNfcItemsPresent) {
                    adapterItems.add(
                        0,
                        WarningAdapterItem.createNfcItem(
                            resourceWrapper,
                            ::dismissNfcWarning,
                            ::openNfcSettings,
                            true
                        )
                    )
                }
            }

            State.STATE_ON -> {
                val nfcItems = adapterItems.filter {
                    it.isNfcItem()
                }
                if (nfcItems.isNotEmpty()) {
                    adapterItems.remove(nfcItems[0])
                }
            }

            else -> Unit
        }

        // Card items are placed right after the warning items.
        val warningItemsCount = adapterItems.count { it is WarningAdapterItem }

        // An empty list still runs this block, removing every card row and adding none. Example:
        // [nfc, ble, card, card, buttons] with two new cards drops the old cards and inserts the
        // new ones at index 2, before buttons.
        fetchedCardItems?.let {
            adapterItems.removeAll { it is MobileAccessCardItem }
            adapterItems.addAll(warningItemsCount, it)
        }

        val isButtonControlsItemPresent =
            adapterItems.any { it is ButtonControlsAdapterItem }
        // Appended at the end only on the first call; later card inserts land before it because
        // they use the warning count as their index.
        if (!isButtonControlsItemPresent) {
            adapterItems.add(
                ButtonControlsAdapterItem(
                    {
                        // The first callback of the buttons row delivers on bleWarning.
                        _bleWarning.deliverOnce(Unit)
                    },
                    {
                        // The second callback delivers on locationPermissionWarning.
                        _locationPermissionWarning.deliverOnce(Unit)
                    }
                )
            )
        }

        _items.postValue(Resource.Success(adapterItems))
    }

    /**
     * Removes the row but leaves bleState unchanged, so the next updateItems call adds it back
     * while bleState is STATE_OFF.
     */
    private fun dismissBleWarning() {
        val bleItems = adapterItems.filter {
            it.isBluetoothItem()
        }
        if (bleItems.isNotEmpty()) {
            adapterItems.remove(bleItems[0])
        }
        _items.value = Resource.Success(adapterItems)
    }

    /**
     * No field tracks this row, so it stays gone until updateLocationPermission adds another.
     */
    private fun dismissLocationPermissionWarning() {
        val locationPermissionItems = adapterItems.filter {
            it.isLocationItem()
        }
        if (locationPermissionItems.isNotEmpty()) {
            adapterItems.remove(locationPermissionItems[0])
        }
        _items.value = Resource.Success(adapterItems)
    }

    private fun dismissLocationServicesWarning() {
        val locationServicesItems = adapterItems.filter {
            it.isLocationAccessItem()
        }
        if (locationServicesItems.isNotEmpty()) {
            adapterItems.remove(locationServicesItems[0])
        }
        _items.value = Resource.Success(adapterItems)
    }

    /**
     * nfcState is left unchanged, so updateItems adds the row back while it is STATE_OFF.
     */
    private fun dismissNfcWarning() {
        val nfcItems = adapterItems.filter {
            it.isNfcItem()
        }
        if (nfcItems.isNotEmpty()) {
            adapterItems.remove(nfcItems[0])
        }
        _items.value = Resource.Success(adapterItems)
    }

    /**
     * A non-null state replaces any existing location row with a fresh one built for that value;
     * null removes it.
     */
    fun updateLocationPermission(locationPermissionState: Int?) {
        locationPermissionState?.let {
            val locationPermissionItems = adapterItems.filter {
                it.isLocationItem()
            }
            if (locationPermissionItems.isNotEmpty()) {
                adapterItems.remove(locationPermissionItems[0])
            }

            // Counted after the removal, so the new row goes after the other warnings. Example:
            // [nfc, ble, loc, card] becomes [nfc, ble, card], the count is 2, and the new row
            // lands at index 2.
            val warningItemsCount = adapterItems.count { it is WarningAdapterItem }
            adapterItems.add(
                warningItemsCount,
                WarningAdapterItem.createLocationItemFor(
                    it,
                    resourceWrapper,
                    ::dismissLocationPermissionWarning,
                    ::requestLocationPermission,
                    true
                )
            )
            _items.value = Resource.Success(adapterItems)
        } ?: run {
            dismissLocationPermissionWarning()
        }
    }

    /**
     * Enabled removes the row and always publishes; disabled adds a row only if none is present
     * and publishes only in that case.
     */
    fun updateLocationServices(isEnabled: Boolean) {
        if (isEnabled) {
            dismissLocationServicesWarning()
        } else {
            val locationServicesItems = adapterItems.filter {
                it.isLocationAccessItem()
            }

            if (locationServicesItems.isEmpty()) {
                val warningItemsCount = adapterItems.count { it is WarningAdapterItem }
                adapterItems.add(
                    warningItemsCount,
                    WarningAdapterItem.createLocationItem(
                        resourceWrapper,
                        ::dismissLocationServicesWarning,
                        ::goToLocationServices,
                        true
                    )
                )

                _items.value = Resource.Success(adapterItems)
            }
        }
    }

    /**
     * Stores the state and rebuilds the list without touching card rows, so it can be called
     * before startPolling.
     */
    fun setNfcState(nfcState: State) {
        this.nfcState = nfcState
        updateItems()
    }

    /**
     * Held so a later startPolling can cancel the previous loop.
     */
    private var pollingJob: Job? = null

    // Refreshes the credential items every 10 seconds while the view model is alive.
    fun startPolling() {
        // Fetched and shown at once, so the screen does not wait for the first delay.
        val items = GallagherManager.buildCredentialItems(resourceWrapper, buildingData)
        updateItems(items)
        // Each resume starts the loop again, so the loop of the previous resume is stopped first.
        pollingJob?.cancel()
        pollingJob = viewModelScope.launch {
            // Waits first because the fetch above already covers time zero.
            delay(10000)
            // This loop only stops when it is restarted or viewModelScope is cancelled as the
            // view model is cleared.
            while (true) {
                updateItems(GallagherManager.buildCredentialItems(resourceWrapper, buildingData))
                delay(10000)
            }
        }
    }

    /**
     * Like setNfcState, it rebuilds the list without touching card rows.
     */
    fun setBleState(bleState: State) {
        this.bleState = bleState
        updateItems()
    }

    companion object
}
