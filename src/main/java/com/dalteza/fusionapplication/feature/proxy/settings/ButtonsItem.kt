/*
 * Supplies a list row that inflates item_setting_buttons, binds it through ContactButtonBinding
 * and forwards each tap on its contact button to the callback given at construction.
 */
package com.dalteza.fusionapplication.feature.proxy.settings

import adapter.ItemBinder
import android.view.View
import app.binding.ContactButtonBinding
import com.london.fenchurch.R

class ButtonsItem(val onContactClicked: () -> Unit) : ItemBinder<ContactButtonBinding>() {

    /**
     * The key is a fixed string, so every instance reports the same itemKey.
     */
    private var itemId: String = "ButtonsAdapterItem"

    private val layoutRes = R.layout.item_setting_buttons

    override val itemKey: String get() = itemId

    override val layoutId: Int get() = layoutRes

    override fun createBinding(view: View): ContactButtonBinding {
        return ContactButtonBinding.bind(view)
    }

    override fun bindItem(viewBinding: ContactButtonBinding, position: Int) {
        viewBinding.contactBtn.setOnClickListener { onContactClicked() }
    }
}
