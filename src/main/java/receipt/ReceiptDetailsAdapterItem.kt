/*
 * Binds the receipt header into OrderDetailsBinding from the item's fields each time the row is
 * bound. Each text group's visibility comes from hasText on its value, and the receipt group is
 * also gated by the configured client. Custom fields become tagged KeyValueRow views inside
 * codeRow. The tag lets a later bind find and remove them before the current ones are added.
 */
package receipt

import adapter.ItemBinder
import android.view.View
import androidx.core.view.isVisible
import app.binding.OrderDetailsBinding
import app.dallanex.ui.KeyValueRow
import app.ordering.mapper.buildOrderStatusText
import app.text.hasText
import com.dalteza.fusionapplication.common.consts.AppConsts
import com.dalteza.fusionapplication.data.model.response.ordering.OrderStatus
import com.dalteza.fusionapplication.data.model.response.ordering.OrderingCustomFieldResponse
import com.london.fenchurch.R
import config.ClientConfig

/**
 * Receipt header item. Each text group is shown only when its value has text.
 */
data class ReceiptDetailsAdapterItem(
    val orderId: String?,
    val orderStatus: OrderStatus?,
    val statusText: String?,
    val receiptNumber: String?,
    val orderDate: String?,
    val deliveryInfo: String?,
    val collectionCode: String?,
    val customFields: ArrayList<OrderingCustomFieldResponse>,
    val onFinishedLayingOut: () -> Unit
) : ItemBinder<OrderDetailsBinding>() {
    /**
     * As a data class, equality includes onFinishedLayingOut, and lambdas compare by identity. Two
     * items with the same texts but separately created callbacks are therefore not equal.
     */
    override val layoutId: Int = R.layout.row_receipt_details
    /**
     * itemKey is the same constant for every instance, so all receipt headers share one key.
     */
    override val itemKey: String = "ReceiptDetailsViewModel"
    override fun bindItem(viewBinding: OrderDetailsBinding, position: Int) {
        val context = viewBinding.root.context

        // A null statusText is passed on as an empty string, so the status builder never receives
        // null.
        viewBinding.orderStatusField.text =
            buildOrderStatusText(orderStatus, context, statusText ?: "")
        viewBinding.codeField.text = collectionCode
        // When hasText is false the group is hidden, though the field text was still assigned
        // above.
        viewBinding.codeGroup.isVisible = collectionCode.hasText()
        viewBinding.receiptField.text = receiptNumber
        // The receipt number stays hidden for the THE_CAMELLIAS client even when one is present.
        viewBinding.receiptGroup.isVisible =
            receiptNumber.hasText() && ClientConfig.client != AppConsts.CLIENT.THE_CAMELLIAS
        // The text is built even if either part is null, but the group below hides it unless both
        // orderDate and orderId have text.
        viewBinding.orderPlacedField.text = "$orderDate ($orderId)"
        viewBinding.orderPlacedGroup.isVisible = orderDate.hasText() && orderId.hasText()
        viewBinding.deliveredField.text = deliveryInfo
        viewBinding.deliveredGroup.isVisible = deliveryInfo.hasText()
        // Each custom field appends one KeyValueRow to codeRow. onFinishedLayingOut runs after
        // every append, so it never runs when customFields is empty.
        // Rows added by an earlier bind are removed first, so each field appears once.
        for (index in viewBinding.codeRow.childCount - 1 downTo 0) {
            // The loop walks from the last child down, so removing one leaves the indexes still to
            // visit unchanged. Children without the tag stay in place.
            if (viewBinding.codeRow.getChildAt(index).tag == CUSTOM_FIELD_ROW_TAG) {
                viewBinding.codeRow.removeViewAt(index)
            }
        }
        customFields.forEach {
            val customRow = KeyValueRow(context).apply {
                bind(it.title, it.value)
                tag = CUSTOM_FIELD_ROW_TAG
            }
            viewBinding.codeRow.addView(customRow)
            onFinishedLayingOut()
        }
    }

    override fun initializeBinding(view: View): OrderDetailsBinding = OrderDetailsBinding.bind(view)
}

/**
 * A file-private tag that marks the rows bindItem adds, so the removal loop touches only those.
 */
private const val CUSTOM_FIELD_ROW_TAG = "receipt_custom_field_row"
