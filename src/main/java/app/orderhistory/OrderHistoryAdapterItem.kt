/*
 * Describes one past order as a list row and fills the row's views from it when bound. The item
 * carries display values plus two callbacks, which are wired to the receipt and cancel buttons on
 * every bind. Its products are shown through a nested adapter of product rows, which is created
 * fresh for each bind.
 */
package app.orderhistory

import adapter.ItemAdapter
import adapter.ItemBinder
import android.text.SpannableString
import android.view.View
import androidx.core.view.isVisible
import app.binding.OrderHistoryItemBinding as OrderDetailsBinding
import app.ordering.mapper.buildOrderStatusText
import app.text.build
import app.text.bold
import app.text.concatSpannable
import app.text.copySpannable
import app.text.formatCurrency
import app.text.hasText
import app.text.setOptionalText
import config.ClientConfig
import com.dalteza.fusionapplication.common.consts.AppConsts
import com.dalteza.fusionapplication.data.PaymentType
import com.dalteza.fusionapplication.data.model.response.ordering.OrderStatus
import com.dalteza.fusionapplication.data.model.response.ordering.PaymentStatus
import com.london.fenchurch.R
import java.util.UUID

data class OrderHistoryAdapterItem(
    val costTotalDiscounted: Float,
    val orderId: String?,
    val orderDate: String?,
    val vendorName: String?,
    val vendorLocation: String?,
    val paymentStatus: PaymentStatus?,
    val paymentType: PaymentType?,
    val orderState: OrderStatus?,
    val statusText: String?,
    val products : List<OrderHistoryProductAdapterItem>,
    val vendorImgUrl: String?,
    val currencySymbol: String,
    val collectionCode: String?,
    val isCancellable: Boolean,
    val onViewReceiptClicked: () -> Unit,
    val onCancelClicked: () -> Unit,
) : ItemBinder<OrderDetailsBinding>() {
    /**
     * Falls back to a random key when orderId is null, so each such instance gets a distinct key
     * even if its fields match another's.
     */
    override val itemKey: String = orderId ?: UUID.randomUUID().toString()
    override val layoutId: Int = R.layout.row_order_history_item

    override fun createBinding(view: View) = OrderDetailsBinding.bind(view)

    override fun bindItem(viewBinding: OrderDetailsBinding, position: Int) = with(viewBinding) {
        with(root) {
            val context = context
            val resources = resources
            // The cases are checked in order, so the client check wins over payment state. For
            // example, PAY_ON_ARRIVAL with a null paymentStatus shows the amount-due label, since
            // null is not PAYMENT_PAID.
            orderTotalLabelView.text = when {
                ClientConfig.client == AppConsts.CLIENT.THE_CAMELLIAS -> {
                    resources.getString(R.string.ordering_total_excl_tax)
                }
                paymentType == PaymentType.PAY_ON_ARRIVAL &&
                        paymentStatus != PaymentStatus.PAYMENT_PAID -> {
                    resources.getString(R.string.amount_due)
                }
                else -> {
                    resources.getString(R.string.amount_paid)
                }
            }
            orderTotalAmountView.setOptionalText(costTotalDiscounted.formatCurrency(currencySymbol,true))
            // A null statusText is passed on as an empty string.
            orderStatusView.text = buildOrderStatusText(orderState, context, statusText ?: "")

            orderDateView.text =
                resources.getString(R.string.ordering_order_placed_date, orderDate)
            // The collection code takes precedence over the order id, and with neither the view's
            // text is set to empty.
            orderIdView.text = when {
                collectionCode.hasText() -> {
                    build {
                        // The label stays plain and the code itself is bold.
                        copySpannable(resources.getString(R.string.ordering_collection_code))
                            .concatSpannable(bold(collectionCode ?: ""))
                    }
                }
                orderId.hasText() -> {
                    SpannableString(resources.getString(R.string.ordering_order_id, orderId))
                }
                else -> ""
            }
            val hasOrderId = orderIdView.isVisible != orderId.hasText()
            val hasCollectionCode = hasOrderId && collectionCode.hasText()

            imageHeaderView.setHeaderImageUrl(
                title = vendorName,
                subtitle = vendorLocation,
                imageUrl = vendorImgUrl
            )

            // Listeners are set on every bind, so a recycled row calls this item's callbacks and
            // not those of an earlier item.
            viewReceiptButton.setOnClickListener { onViewReceiptClicked() }

            cancelOrderButton.isVisible = isCancellable
            cancelOrderButton.setOnClickListener { onCancelClicked() }

            // A new adapter is built on each bind, and the list is hidden when there are no
            // products.
            productsRecyclerView.adapter = ItemAdapter().apply {
                submitList(products)
            }
            productsRecyclerView.isVisible = products.isNotEmpty()
        }
    }

}
