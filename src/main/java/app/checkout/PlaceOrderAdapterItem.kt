/*
 * Binds the place-order button from row_ordering_place_order. After bindItem casts the binding to
 * PlaceOrderBinding, it sets the click handler, the label text and a disabled look driven by
 * isEnabled.
 */
package app.checkout

import android.view.View
import androidx.annotation.LayoutRes
import androidx.viewbinding.ViewBinding
import adapter.ItemBinder
import app.binding.PlaceOrderBinding
import com.london.fenchurch.R

data class PlaceOrderAdapterItem(
  val text: String,
  val isEnabled: Boolean,
  val onClick: () -> Unit
) : ItemBinder<ViewBinding>() {

  @LayoutRes private var layoutRes: Int = R.layout.row_ordering_place_order

  /**
   * A fixed key, so any two instances share one itemKey.
   */
  private var itemId = "PlaceOrderViewModel"

  override val itemKey get() = itemId

  override val layoutId get() = layoutRes

  override fun bindItem(viewBinding: ViewBinding, position: Int) {
    bindPlaceOrder(viewBinding as PlaceOrderBinding, position)
  }

  fun bindPlaceOrder(viewBinding: PlaceOrderBinding, position: Int) {
    // The click listener is attached whatever isEnabled is. isEnabled only feeds isFakeDisabled,
    // so isEnabled false gives isFakeDisabled true.
    viewBinding.placeOrderButton.setOnClickListener { onClick() }
    viewBinding.placeOrderButton.setText(text)
    viewBinding.placeOrderButton.isFakeDisabled = !isEnabled
  }

  override fun createBinding(view: View): PlaceOrderBinding = PlaceOrderBinding.bind(view)

}
