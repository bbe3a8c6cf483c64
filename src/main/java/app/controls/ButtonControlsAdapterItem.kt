/*
 * Binds the item_button_controls layout and hands clicks on its register-access and
 * contact-support buttons to the two callbacks the item is built with.
 */
package app.controls

import adapter.ItemBinder
import android.view.View
import app.binding.AccessButtonsBinding
import com.london.fenchurch.R

data class ButtonControlsAdapterItem(
    val onRegister: () -> Unit,
    val onContact: () -> Unit
) : ItemBinder<AccessButtonsBinding>() {

    /**
     * The type name is a fixed string, so every instance reports the same type whatever its
     * callbacks are.
     */
    override var typeName = "ButtonControlsAdapterItem"
    override val layoutId = R.layout.item_button_controls

    override fun bindView(viewBinding: AccessButtonsBinding, position: Int) {
        viewBinding.apply {
            // Listeners are set again on every bind, which replaces any left from an earlier item
            // bound to the same view.
            registerAccessButton.setOnClickListener {
                onRegister.invoke()
            }
            contactSupportButton.setOnClickListener {
                onContact.invoke()
            }
        }
    }

    override fun createViewBinding(view: View): AccessButtonsBinding {
        return AccessButtonsBinding.bind(view)
    }
}
