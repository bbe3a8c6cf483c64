/*
 * Builds the list shown on this screen: an optional NFC warning followed by a credential item with
 * the user's full name and tenant, both read from app config at construction. setNfcState stores
 * the NFC state and rebuilds the list, which observers receive as a Success copy through
 * onListItems. The warning's buttons call back into dismissNfcWarning and openNfcSettings.
 */
package com.dalteza.fusionapplication.feature.welterio

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import adapter.ItemBinder
import app.welterio.WelterioCredentialAdapterItem
import app.mobileaccess.WarningAdapterItem
import app.network.Resource
import app.text.isNfcItem
import com.dalteza.fusionapplication.common.base.AppContextHolder
import com.dalteza.fusionapplication.common.base.ResourceProviderImpl
import com.dalteza.fusionapplication.data.model.UserModel
import com.dalteza.fusionapplication.feature.mobileaccess.model.State
import com.dalteza.fusionapplication.utility.AppUiUtils.getCbreConfig

class WelterioViewModel(
    private val resourceWrapper: ResourceProviderImpl,
    contextWrapper: AppContextHolder
) : ViewModel() {

    private val listItemsLiveData = MutableLiveData<Resource<List<ItemBinder<*>>>>()
    private val nfcSettingsEvent = MutableLiveData<Unit>()
    private val items = mutableListOf<ItemBinder<*>>()
    private val user: UserModel = getCbreConfig(contextWrapper.context).userDetails
    private val tenant: String =
        getCbreConfig(contextWrapper.context).buildingData.tenant

    /**
     * Starts as ON, so no warning is built until setNfcState passes a different state.
     */
    private var nfcState = State.STATE_ON

    @Synchronized
    private fun refreshItems() {
        // Each rebuild starts from an empty list, so the result depends only on the current state
        // and the user data.
        this.items.clear()

        when (nfcState) {
            State.STATE_OFF -> {
                val hasNfcWarning = items.any { it.isNfcItem() }
                if (!hasNfcWarning) {
                    // Inserted at index 0 so the warning sits above the credential item.
                    items.add(
                        0, WarningAdapterItem.createNfcItem(
                            resourceWrapper,
                            ::dismissNfcWarning,
                            ::openNfcSettings
                        )
                    )
                }
            }
            State.STATE_ON -> {
                items.firstOrNull { it.isNfcItem() }?.let { items.remove(it) }
            }
            else -> {}
        }

        items.add(WelterioCredentialAdapterItem("${user.firstName} ${user.lastName}", tenant))

        // postValue allows this to run off the main thread, and a copy is sent so later changes to
        // items do not reach observers.
        listItemsLiveData.postValue(Resource.Success(items.toList()))
    }

    @Synchronized
    private fun dismissNfcWarning() {
        items.firstOrNull { it.isNfcItem() }?.let {
            items.remove(it)
        }
        // Unlike refreshItems, this uses setValue, so it must run on the main thread.
        listItemsLiveData.value = Resource.Success(items.toList())
    }

    private fun openNfcSettings() {
        // Unit acts as a one-shot signal telling the observer to open NFC settings.
        nfcSettingsEvent.value = Unit
    }

    val onNfcSettings: LiveData<Unit>
        get() = nfcSettingsEvent

    val onListItems: LiveData<Resource<List<ItemBinder<*>>>>
        get() = listItemsLiveData

    fun setNfcState(nfcState: State) {
        this.nfcState = nfcState
        refreshItems()
    }
}
