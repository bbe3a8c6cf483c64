/*
 * Binds a single InfoLabelView row from row_info_label. After bindItem casts the binding to
 * InfoLabelBinding, the label text and its State are pushed onto labelView.
 */
package app.checkout

import android.view.View
import androidx.annotation.LayoutRes
import androidx.viewbinding.ViewBinding
import adapter.ItemBinder
import app.binding.InfoLabelBinding
import com.dalteza.fusionapplication.customview.InfoLabelView
import com.london.fenchurch.R

data class InfoLabelAdapterItem(
  val label: String,
  val state: InfoLabelView.State
) : ItemBinder<ViewBinding>() {

  @LayoutRes private var layoutRes: Int = R.layout.row_info_label

  /**
   * Only the label forms the key, so the same text with a different state keeps the same itemKey.
   */
  private var itemId = label

  override val itemKey get() = itemId

  override val layoutId get() = layoutRes

  override fun bindItem(viewBinding: ViewBinding, position: Int) {
    bindLabel(viewBinding as InfoLabelBinding, position)
  }

  fun bindLabel(viewBinding: InfoLabelBinding, position: Int) {
    viewBinding.labelView.label = label
    viewBinding.labelView.state = state
  }

  override fun createBinding(view: View): InfoLabelBinding = InfoLabelBinding.bind(view)

}
