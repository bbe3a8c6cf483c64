/*
 * Keeps the ordered rows of the proxy cards screen in one mutable list and republishes that list
 * through LiveData after each change. Reports on Bluetooth, location and permission state add or
 * remove warning rows. Each warning is placed after the warnings already in the list, and the
 * Bluetooth one goes to the very front. The proxy cards follow the warnings and are built only
 * when none are present, and a full rebuild puts a contact support button last. Taps on warning
 * rows call the private dismiss and open methods, which either edit the list or raise one-shot
 * events the screen observes.
 */
package com.dalteza.fusionapplication.feature.proxy.cards

import adapter.ItemBinder
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.mobileaccess.MobileAccessCardItem
import app.mobileaccess.WarningAdapterItem
import app.network.Resource
import app.text.deliverOnce
import app.text.isBluetoothItem
import app.text.isLocationAccessItem
import app.text.isLocationItem
import com.dalteza.fusionapplication.common.base.ResourceProvider
import com.dalteza.fusionapplication.common.base.SessionCache
import com.dalteza.fusionapplication.feature.mobileaccess.model.State
import com.dalteza.fusionapplication.feature.proxy.ProxyManager
import com.london.fenchurch.R

class ProxyCardsViewModel(private val resourceWrapper: ResourceProvider, private val cbreConfig: SessionCache) : ViewModel() {

    /**
     * Every publish wraps the same items list instance, so observers receive one shared list that
     * this class keeps changing.
     */
    private val cardsState = MutableLiveData<Resource<ArrayList<ItemBinder<*>>>>()
    /** The four events are set back to null once delivered, so a screen rebuilt later is not sent the same tap again. */
    private val _bleSettingsEvent = MutableLiveData<Unit?>()
    private val _locationSettingsEvent = MutableLiveData<Unit?>()
    private val _locationPermissionEvent = MutableLiveData<Unit?>()
    private val _contactSupportEvent = MutableLiveData<Unit?>()

    /**
     * The one list every method edits: warnings, then proxy cards, then the support button.
     */
    private val items = arrayListOf<ItemBinder<*>>()
    /**
     * Starts as on, so no Bluetooth warning appears until onBleStateChanged reports another state.
     */
    private var bleState: State = State.STATE_ON

    val contactSupportEvent: LiveData<Unit?>
        get() = _contactSupportEvent

    val bleSettingsEvent: LiveData<Unit?>
        get() = _bleSettingsEvent

    val locationSettingsEvent: LiveData<Unit?>
        get() = _locationSettingsEvent

    val locationPermissionEvent: LiveData<Unit?>
        get() = _locationPermissionEvent

    val cards: LiveData<Resource<ArrayList<ItemBinder<*>>>>
        get() = cardsState

    private fun dismissBleWarning() {
        // Only the first match is removed, and the list is republished even when nothing matched.
        items.find(ItemBinder<*>::isBluetoothItem)?.let(items::remove)
        cardsState.value = Resource.Success(items)
    }

    private fun dismissLocationServiceWarning() {
        items.find(ItemBinder<*>::isLocationItem)?.let(items::remove)
        cardsState.value = Resource.Success(items)
    }

    private fun dismissLocationPermissionWarning() {
        items.find(ItemBinder<*>::isLocationAccessItem)?.let(items::remove)
        cardsState.value = Resource.Success(items)
    }

    private fun openBleSettings() {
        _bleSettingsEvent.deliverOnce(Unit)
    }

    private fun openLocationServiceSettings() {
        _locationSettingsEvent.deliverOnce(Unit)
    }

    private fun requestLocationPermission() {
        _locationPermissionEvent.deliverOnce(Unit)
    }

    // Rebuilds the list: warnings first, then the proxy cards, then the contact support button last
    private fun refreshCards(){
        when (bleState) {
            State.STATE_OFF -> {
                if (items.none(ItemBinder<*>::isBluetoothItem)) {
                    // Index 0 keeps the Bluetooth warning ahead of any other warning; the none
                    // check stops repeated off reports from adding it twice.
                    items.add(0, WarningAdapterItem.createBluetoothItem(resourceWrapper, ::dismissBleWarning, ::openBleSettings, true))
                }
            }
            State.STATE_ON -> {
                items.find(ItemBinder<*>::isBluetoothItem)?.let(items::remove)
            }
        }

        if(items.none {it is MobileAccessCardItem}){ // Proxy cards haven't been added yet
            // Inserting at the warning count puts the cards right after the warnings; with two
            // warnings the cards start at index 2.
            items.addAll(items.count { it is WarningAdapterItem }, ProxyManager.buildCards(cbreConfig))
        }

        // Drops the button added by the previous rebuild, so adding it again below leaves a single
        // button at the end.
        val index = items.indexOfFirst { it is ProxyTextButtonAdapterItem }
        if (index >= 0) {
            items.removeAt(index)
        }

        // A new item and listener are made on every rebuild, so it never equals the one just
        // removed.
        val requestSupportItem = ProxyTextButtonAdapterItem(
                "ProxyContactSupport",
                resourceWrapper.getString(R.string.mobile_access_contact_support),
                View.OnClickListener {
                    // Set on the main thread the click runs on: a posted value and the null after it
                    // would merge, and the tap be lost.
                    _contactSupportEvent.deliverOnce(Unit)
                }
        )

        items.add(requestSupportItem)

        // LiveData value is set directly, so this method must run on the main thread.
        cardsState.value = Resource.Success(items)
    }

    /**
     * Stores the state before rebuilding, because refreshCards reads the field and not a
     * parameter.
     */
    public fun onBleStateChanged(bleState: State){
        this.bleState = bleState
        refreshCards()
    }

    /**
     * Rebuilds using the last stored Bluetooth state; existing proxy cards are kept, not rebuilt.
     */
    public fun refresh(){
        refreshCards()
    }

    /**
     * A null value only removes the warning, through dismissLocationPermissionWarning.
     */
    public fun onLocationServiceStateChanged(integer: Int?) {
        integer?.let { state ->
            items.find(ItemBinder<*>::isLocationAccessItem)?.let(items::remove)
            // The count is taken after the old row is removed; with only a Bluetooth warning
            // present it is 1, so the new row goes to index 1.
            items.add(
                items.count { it is WarningAdapterItem },
                WarningAdapterItem.createLocationItemFor(
                    state,
                    resourceWrapper,
                    ::dismissLocationPermissionWarning,
                    ::requestLocationPermission,
                    true
                )
            )

            cardsState.value = Resource.Success(items)
        } ?: this.dismissLocationPermissionWarning()
    }

    /**
     * False swaps in a fresh warning after the existing ones; true removes it through
     * dismissLocationServiceWarning.
     */
    public fun onLocationPermissionChanged(state: Boolean) {
        if (!state) {
            items.find(ItemBinder<*>::isLocationItem)?.let(items::remove)
            items.add(
                items.count { it is WarningAdapterItem },
                WarningAdapterItem.createLocationItem(
                    resourceWrapper,
                    ::dismissLocationServiceWarning,
                    ::openLocationServiceSettings,
                    true
                )
            )

            cardsState.value = Resource.Success(items)
        } else this.dismissLocationServiceWarning()
    }

}
