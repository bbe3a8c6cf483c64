/*
 * Binds one discount row with a description, an amount and optional expiry text. bindItem casts
 * the binding to PaymentSummaryBinding, which is built from row_discount_details, and bindDiscount
 * fills it.
 */
package app.checkout

import android.view.View
import androidx.annotation.LayoutRes
import androidx.viewbinding.ViewBinding
import adapter.ItemBinder
import app.binding.PaymentSummaryBinding
import app.text.ViewUtils
import com.london.fenchurch.R

data class DiscountDetailsAdapterItem(
  val description: CharSequence,
  val amount: String,
  val expiryInfo: CharSequence?
) : ItemBinder<ViewBinding>() {

  /**
   * The key comes from the description text alone, so two discounts with the same description but
   * different amounts share one itemKey.
   */
  private var itemId = description.toString()

  @LayoutRes private val layoutRes: Int = R.layout.row_discount_details

  override val itemKey get() = itemId

  override val layoutId get() = layoutRes

  override fun bindItem(viewBinding: ViewBinding, position: Int) {
    bindDiscount(viewBinding as PaymentSummaryBinding, position)
  }

  fun bindDiscount(viewBinding: PaymentSummaryBinding, position: Int) {
    viewBinding.descriptionLabel.setText(description)
    viewBinding.amountLabel.setText(amount)
    ViewUtils.setOptionalText(viewBinding.expiryLabel, expiryInfo)
  }

  override fun createBinding(view: View) = PaymentSummaryBinding.bind(view)
}
