/*
 * Binds one list row that shows a label next to a switch, set from isEnabled. Any toggle is
 * reported to onSwitchChecked, which receives the row's label.
 */
package com.dalteza.fusionapplication.customview

import adapter.ItemBinder

import android.view.View

import app.binding.SwitchSettingItemBinding

import com.london.fenchurch.R

import listener.RowClickListener

data class SwitchSettingAdapterItem(
    val label: String,
    val isEnabled: Boolean,
    val onSwitchChecked: RowClickListener<String>
) : ItemBinder<SwitchSettingItemBinding>() {

    private var text = label

    override val layoutId: Int = R.layout.item_setting_switch

    /**
     * The key is the label, so two rows with the same label share a key.
     */
    override val itemKey: String get() = text

    override fun bindItem(viewBinding: SwitchSettingItemBinding, position: Int) {
        viewBinding.apply {
            // The old listener is removed before isChecked is set, so restoring state on a
            // recycled view does not fire the previous row's callback.
            switchButton.setOnCheckedChangeListener(null)
            label.text = this@SwitchSettingAdapterItem.label
            switchButton.isChecked = this@SwitchSettingAdapterItem.isEnabled
            // The callback is passed the label, not the new checked state.
            switchButton.setOnCheckedChangeListener { buttonView, isChecked ->
                onSwitchChecked.invoke(text)
            }
        }
    }

    override fun createBinding(view: View): SwitchSettingItemBinding {
        return SwitchSettingItemBinding.bind(view)
    }

}
