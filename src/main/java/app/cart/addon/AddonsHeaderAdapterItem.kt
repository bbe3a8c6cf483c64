/*
 * Shows a header row in the addon list by writing the title into the row's text view, and the same
 * title also serves as the item's key.
 */
package app.cart.addon

import adapter.ItemBinder
import android.view.View
import app.binding.RowAddonsHeaderBinding
import com.london.fenchurch.R
import androidx.viewbinding.ViewBinding

data class AddonsHeaderAdapterItem(val title: String) : ItemBinder<ViewBinding>() {
    private var label: String = title
    override val itemKey get() = label
    override val layoutId: Int get() = R.layout.row_addons_header

    override fun bindItem(viewBinding: ViewBinding, position: Int) {
        // Any binding type other than RowAddonsHeaderBinding makes this cast throw.
        bindContent(viewBinding as RowAddonsHeaderBinding, position)
    }

    fun bindContent(viewBinding: RowAddonsHeaderBinding, pos: Int) {
        viewBinding.textView.text = title
    }

    override fun createBinding(view: View): RowAddonsHeaderBinding = RowAddonsHeaderBinding.bind(view)
}
