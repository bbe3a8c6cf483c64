/*
 * Builds the proxy settings list, made of a switch bound to the scan preference, a text item
 * describing it and the contact button row, and publishes it as one Resource.Success through
 * state. The button row pushes Unit into reloadEvent, which carries no data and only signals the
 * sheet to act.
 */
package com.dalteza.fusionapplication.feature.proxy.settings

import adapter.ItemBinder
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.network.Resource
import com.dalteza.fusionapplication.common.base.ResourceProvider
import com.dalteza.fusionapplication.customview.SwitchSettingAdapterItem
import com.dalteza.fusionapplication.customview.TextAdapterItem
import com.dalteza.fusionapplication.feature.proxy.ProxyManager
import com.london.fenchurch.R
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class ProxySettingsViewModel @Inject constructor(private val resources: ResourceProvider): ViewModel() {
    private val stateLiveData = MutableLiveData<Resource<List<ItemBinder<*>>>>()
    val state: LiveData<Resource<List<ItemBinder<*>>>> = stateLiveData

    private val reloadEventLiveData = MutableLiveData<Unit>()
    val reloadEvent: LiveData<Unit> = reloadEventLiveData

    private fun buildScanMessage(): String {
        return if (ProxyManager.isEnabledInPrefs()) resources.getString(R.string.proxy_scan_disable_msg) else resources.getString(R.string.proxy_scan_enable_msg)
    }

    fun loadItems() {
        val result: MutableList<ItemBinder<*>> = mutableListOf()
        result.add(SwitchSettingAdapterItem(resources.getString(R.string.proxy_scan_for_doors), ProxyManager.isEnabledInPrefs()) {
            // Flip the scan setting and refresh the description below the switch
            ProxyManager.setBleEnabled(!ProxyManager.isEnabledInPrefs())
            // The lambda reads result only when the switch fires, after all three items are added,
            // so the text item is found; the message is rebuilt by reading the preference again
            // after setBleEnabled.
            result.filterIsInstance<TextAdapterItem>().firstOrNull()?.setText(buildScanMessage())
        })
        result.add(TextAdapterItem(buildScanMessage()))
        result.add(
            ButtonsItem {
                // Setting the same Unit again still notifies observers, so every tap produces an
                // event.
                reloadEventLiveData.value = Unit
            }
        )
        stateLiveData.value = Resource.Success(result)
    }
}
