/*
 * Binds the payment summary row of a receipt. One configured client gets the excl-tax label, with
 * the icon and card info hidden and the amount aligned to the label's baseline. Otherwise PAY_NOW
 * shows the card icon and digits, and PAY_ON_ARRIVAL shows its own icon with paid or due wording
 * chosen by paymentStatus. The amount field is filled in every case.
 */
package receipt

import adapter.ItemBinder
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import app.binding.RowOrderingReceiptPaymentDetailsBinding
import com.dalteza.fusionapplication.common.consts.AppConsts
import com.dalteza.fusionapplication.data.PaymentType
import com.dalteza.fusionapplication.data.model.response.ordering.PaymentStatus
import com.dalteza.fusionapplication.utility.ShortcutAndNavUtils
import com.london.fenchurch.R
import config.ClientConfig

/**
 * Payment summary row. The client check wins first, then paymentType picks the icon and labels.
 */
data class ReceiptPaymentDetailsAdapterItem(
    val cardType: String?,
    val cardDigits: String,
    val amountPaid: String?,
    val paymentStatus: PaymentStatus?,
    val paymentType: PaymentType?
) :
    ItemBinder<RowOrderingReceiptPaymentDetailsBinding>() {
    override val layoutId: Int = R.layout.row_ordering_receipt_payment_details
    /**
     * A null cardType still yields a key, e.g. "null 1234" for digits "1234".
     */
    override val itemKey: String = "$cardType $cardDigits"
    override fun bindItem(viewBinding: RowOrderingReceiptPaymentDetailsBinding, position: Int) {
        val context = viewBinding.root.context
        // Context and resources both come from the row's root view, so strings and drawables
        // follow that view's configuration.
        val resources = viewBinding.root.resources

        // For THE_CAMELLIAS the total is labelled as excluding tax, and the icon and card info are
        // hidden whatever the paymentType.
        if (ClientConfig.client == AppConsts.CLIENT.THE_CAMELLIAS) {
            // The excl-tax string replaces whatever total label the layout provides.
            viewBinding.totalLabel.text = resources.getString(R.string.ordering_total_excl_tax)
            // Setting isGone to true makes the view GONE, so the icon and info take no layout
            // space.
            viewBinding.paymentTypeIcon.isGone = true
            viewBinding.paymentInfo.isGone = true
            // Reassigning layoutParams applies the changed constraint. The cast throws if the
            // field's parent isn't a ConstraintLayout.
            viewBinding.amountPaidField.layoutParams =
                (viewBinding.amountPaidField.layoutParams as ConstraintLayout.LayoutParams).apply {
                    // Aligns the amount's baseline with the view whose id is tvLabel. A
                    // ConstraintLayout constraint takes effect only when that view is a sibling in
                    // the same ConstraintLayout.
                    baselineToBaseline = R.id.tvLabel
                }
        } else if (paymentType == PaymentType.PAY_NOW) {
            // cardType is nullable here, and getCardIcon receives it as it is.
            viewBinding.paymentTypeIcon.setImageDrawable(ShortcutAndNavUtils.getCardIcon(cardType, context))
            // Only the digits go into paymentInfo, so the card type reaches the screen only
            // through the icon.
            viewBinding.paymentInfo.text = cardDigits
        } else if (paymentType == PaymentType.PAY_ON_ARRIVAL) {
            viewBinding.paymentTypeIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_pay_on_arrival))
            // Only PAYMENT_PAID counts as paid. Any other or null status shows the amount as due.
            if (paymentStatus == PaymentStatus.PAYMENT_PAID) {
                viewBinding.totalLabel.text = resources.getString(R.string.ordering_total_amount_paid)
                viewBinding.paymentInfo.text = resources.getString(R.string.paid_on_arrival)
            } else {
                viewBinding.totalLabel.text = resources.getString(R.string.ordering_total_amount_due)
                viewBinding.paymentInfo.text = resources.getString(R.string.pay_on_arrival)
            }
        }
        // This is set on every branch. For a null or other paymentType, the label, icon and info
        // keep their layout defaults.
        viewBinding.amountPaidField.text = amountPaid
    }

    override fun initializeBinding(view: View): RowOrderingReceiptPaymentDetailsBinding = RowOrderingReceiptPaymentDetailsBinding.bind(view)
}
