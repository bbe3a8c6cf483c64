/*
 * Binds the payment details row. The view first gets the listener, then the payment options, label
 * and note, and last any preselected PaymentMethod. Choices made in the view reach
 * onPaymentSelected through the RowClickListener.
 */
package app.checkout

import android.view.View
import androidx.annotation.LayoutRes
import androidx.viewbinding.ViewBinding
import adapter.ItemBinder
import app.binding.PaymentDetailsBinding
import com.dalteza.fusionapplication.feature.payment.selectpayment.model.PaymentMethod
import com.dalteza.fusionapplication.feature.payment.selectpayment.model.PaymentType
import com.london.fenchurch.R
import listener.RowClickListener

data class PaymentDetailsAdapterItem(
  val paymentOptions: List<PaymentType>,
  val paymentNote: String? = null,
  val paymentLabel: String? = null,
  val paymentMethod: PaymentMethod? = null,
  val onPaymentSelected: RowClickListener<PaymentMethod>
) : ItemBinder<ViewBinding>() {

  @LayoutRes private var layoutRes: Int = R.layout.row_ordering_payment_details

  /**
   * A fixed key, so every instance of this item shares one itemKey.
   */
  private var itemId = "payment_details"

  override val itemKey get() = itemId

  override val layoutId get() = layoutRes

  override fun bindItem(viewBinding: ViewBinding, position: Int) {
    bindPaymentDetails(viewBinding as PaymentDetailsBinding, position)
  }

  fun bindPaymentDetails(viewBinding: PaymentDetailsBinding, position: Int) {
    viewBinding.paymentDetailsView.setListener { onPaymentSelected(it) }
    // setup runs on every bind with the current options. paymentNote and paymentLabel may be null,
    // which is their default.
    viewBinding.paymentDetailsView.setup(paymentOptions, paymentLabel, paymentNote)
    // A null paymentMethod leaves whatever the view already holds. A method equal to the view's
    // current one is skipped, so the view is not reset.
    if (paymentMethod != null && paymentMethod != viewBinding.paymentDetailsView.getPaymentMethod()) {
      // The listener is detached while the selected method is restored
      viewBinding.paymentDetailsView.setListener(null)
      // Because the listener is detached here, any callback that setPaymentMethod fires does not
      // reach onPaymentSelected as if it were a new user choice.
      viewBinding.paymentDetailsView.setPaymentMethod(paymentMethod)
      viewBinding.paymentDetailsView.setListener { onPaymentSelected(it) }
    }
  }

  override fun createBinding(view: View): PaymentDetailsBinding = PaymentDetailsBinding.bind(view)

}
