package app.cart.addon

import adapter.ItemBinder
import android.view.View
import app.binding.CustomTextBinding2 as CustomTextBinding
import com.london.fenchurch.R
import androidx.viewbinding.ViewBinding

data class AddonsHeaderAdapterItem(val title: String) : ItemBinder<ViewBinding>() {
    private var label: String = title
    /**
     * The title is also the item key, so two headers with the same title share one key.
     */
    override val itemKey get() = label
    override val layoutId: Int get() = R.layout.row_addons_header

    override fun bindItem(viewBinding: ViewBinding, position: Int) {
        bindContent(viewBinding as CustomTextBinding, position)
    }

    fun bindContent(viewBinding: CustomTextBinding, pos: Int) {
        viewBinding.textView.text = title
    }

    override fun createBinding(view: View): CustomTextBinding = CustomTextBinding.bind(view)
}
