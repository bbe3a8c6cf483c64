/*
 * Binds the total cost row from row_total_cost. After bindItem casts the binding to
 * AmountLabelBinding, it writes the preformatted amount string into amountLabel.
 */
package app.checkout

import android.view.View
import androidx.annotation.LayoutRes
import androidx.viewbinding.ViewBinding
import adapter.ItemBinder
import app.binding.AmountLabelBinding
import com.london.fenchurch.R

data class TotalCostAdapterItem(
  val amount: String
) : ItemBinder<ViewBinding>() {

  @LayoutRes private var layoutRes: Int = R.layout.row_total_cost

  /**
   * The key is the amount itself, so a change from "10.00" to "12.50" produces a new itemKey.
   */
  private var itemId = amount

  override val itemKey get() = itemId

  override val layoutId get() = layoutRes

  override fun bindItem(viewBinding: ViewBinding, position: Int) {
    bindTotal(viewBinding as AmountLabelBinding, position)
  }

  fun bindTotal(viewBinding: AmountLabelBinding, position: Int) {
    viewBinding.amountLabel.setText(amount)
  }

  override fun createBinding(view: View): AmountLabelBinding = AmountLabelBinding.bind(view)

}
