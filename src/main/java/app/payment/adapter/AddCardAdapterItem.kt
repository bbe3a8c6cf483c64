/*
 * Adapter row that opens card adding: it inflates row_add_credit_card, binds it and runs onClicked
 * on any tap of the row.
 */
package app.payment.adapter

import adapter.ItemBinder
import android.view.View
import app.binding.RowAddCreditCardBinding
import com.london.fenchurch.R

data class AddCardAdapterItem(val onClicked: () -> Unit) : ItemBinder<RowAddCreditCardBinding>() {

    /**
     * The key is the fixed text "AddCard", so all instances report the same itemKey.
     */
    private var itemType = "AddCard"
    private val layoutRes = R.layout.row_add_credit_card

    override val itemKey: String get() {
        return itemType
    }

    override fun bindItem(viewBinding: RowAddCreditCardBinding, position: Int) {
        // The listener is set on the root view, so a tap anywhere in the row counts.
        viewBinding.root.setOnClickListener { onClicked.invoke() }
    }

    override val layoutId: Int get() {
        return layoutRes
    }

    override fun createBinding(view: View): RowAddCreditCardBinding {
        return RowAddCreditCardBinding.bind(view)
    }
}
