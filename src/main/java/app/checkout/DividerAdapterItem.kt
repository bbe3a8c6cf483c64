/*
 * Supplies a divider row from divider_adapter_item. Binding only casts to RootViewBinding, and
 * bindDivider sets nothing on the view.
 */
package app.checkout

import android.view.View
import androidx.annotation.LayoutRes
import androidx.viewbinding.ViewBinding
import adapter.ItemBinder
import app.binding.RootViewBinding
import com.london.fenchurch.R
import java.util.UUID

class DividerAdapterItem : ItemBinder<ViewBinding>() {

  @LayoutRes private var layoutRes: Int = R.layout.divider_adapter_item

  /**
   * A new random UUID for each instance, so each new divider gets a distinct itemKey, even one
   * rebuilt for the same spot in the list.
   */
  private var itemId: String = UUID.randomUUID().toString()

  override val itemKey get() = itemId

  override val layoutId get() = layoutRes

  override fun bindItem(viewBinding: ViewBinding, position: Int) {
    bindDivider(viewBinding as RootViewBinding, position)
  }

  fun bindDivider(viewBinding: RootViewBinding, position: Int) {

  }

  override fun createBinding(view: View): RootViewBinding = RootViewBinding.bind(view)

}
