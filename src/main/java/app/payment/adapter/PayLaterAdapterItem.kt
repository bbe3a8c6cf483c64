/*
 * Adapter row for the pay-later option. It inflates row_pay_later, reports PaymentType.LATER's
 * name through onClicked on a tap, and shows the selected badge only when isSelected is true.
 */
package app.payment.adapter

import adapter.ItemBinder
import android.view.View
import app.binding.SelectedBadgeBinding
import app.text.show
import com.dalteza.fusionapplication.feature.payment.selectpayment.model.PaymentType
import com.london.fenchurch.R
import listener.RowClickListener

data class PayLaterAdapterItem(
    private val isSelected: Boolean,
    val onClicked: RowClickListener<String>
) : ItemBinder<SelectedBadgeBinding>() {

    /**
     * Using the enum name as the key lets the click handler tell this row apart from other payment
     * types.
     */
    private var paymentType = PaymentType.LATER.name
    private val layoutRes = R.layout.row_pay_later

    override val itemKey: String get() {
        return paymentType
    }

    override fun bindItem(viewBinding: SelectedBadgeBinding, position: Int) {
        viewBinding.root.setOnClickListener { onClicked.invoke(itemKey) }
        // Both branches set visibility, so the badge never keeps its earlier state.
        if (isSelected) {
            viewBinding.selectedBadge.show()
        } else viewBinding.selectedBadge.visibility = View.GONE
    }

    override val layoutId: Int get() {
        return layoutRes
    }

    override fun createBinding(view: View): SelectedBadgeBinding {
        return SelectedBadgeBinding.bind(view)
    }
}
