/*
 * Shows a checkout section header whose title text is the given name, which also serves as the
 * row's key.
 */
package checkout

import adapter.ItemBinder
import android.view.View
import app.binding.CheckoutHeaderBinding
import com.london.fenchurch.R

/**
 * Two headers with the same name are equal and share a key.
 */
data class CheckoutHeaderAdapterItem(private val name: String) : ItemBinder<CheckoutHeaderBinding>() {
    private var itemId = name
    private var layoutRes = R.layout.row_checkout_header

    override val itemKey get() = itemId
    override val layoutId get() = layoutRes

    override fun bindItem(viewBinding: CheckoutHeaderBinding, position: Int) {
        bindHeader(viewBinding, position)
    }

    override fun createBinding(view: View) = CheckoutHeaderBinding.bind(view)

    private fun bindHeader(binding: CheckoutHeaderBinding, position: Int) = with(binding) {
        headerTitle.text = name
    }
}
