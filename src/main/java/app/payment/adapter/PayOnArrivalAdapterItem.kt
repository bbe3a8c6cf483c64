/*
 * Adapter row for the pay-on-arrival option. It may replace the row's label text, reports
 * PaymentType.ON_ARRIVAL's name through onClicked on a tap, and shows the selected badge only when
 * isSelected is true.
 */
package app.payment.adapter

import adapter.ItemBinder
import android.view.View
import app.binding.SelectableBadgeBinding
import app.text.hasText
import app.text.show
import com.dalteza.fusionapplication.feature.payment.selectpayment.model.PaymentType
import com.london.fenchurch.R
import listener.RowClickListener

data class PayOnArrivalAdapterItem(
    private var onArrivalLabel: String?,
    private val isSelected: Boolean,
    val onClicked: RowClickListener<String>
) : ItemBinder<SelectableBadgeBinding>() {

    private var paymentType = PaymentType.ON_ARRIVAL.name
    private val layoutRes = R.layout.row_pay_on_arrival

    /**
     * The key is the ON_ARRIVAL enum name, the same value a tap passes to onClicked.
     */
    override val itemKey: String get() {
        return paymentType
    }

    override fun bindItem(viewBinding: SelectableBadgeBinding, position: Int) {
        // When onArrivalLabel.hasText() is false, the label is left as it is and keeps the text it
        // already holds.
        if (onArrivalLabel.hasText()) viewBinding.label.text = onArrivalLabel
        viewBinding.root.setOnClickListener { onClicked.invoke(itemKey) }
        // Both branches set visibility, so the badge depends only on isSelected.
        if (isSelected) {
            viewBinding.selectedBadge.show()
        } else viewBinding.selectedBadge.visibility = View.GONE
    }

    override val layoutId: Int get() {
        return layoutRes
    }

    override fun createBinding(view: View): SelectableBadgeBinding {
        return SelectableBadgeBinding.bind(view)
    }
}
