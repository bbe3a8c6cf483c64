/*
 * Binds a checkout details row made of date, place and cost header rows, each driven by an
 * optional HeaderModel. bindItem casts the generic binding to HeaderRowsBinding, which
 * createBinding builds from row_checkout_details, and passes it to bindDetails.
 */
package app.checkout

import android.view.View
import androidx.annotation.LayoutRes
import androidx.viewbinding.ViewBinding
import adapter.ItemBinder
import app.binding.HeaderRowsBinding
import com.dalteza.fusionapplication.customview.HeaderWithIconView
import com.london.fenchurch.R

data class DetailAdapterItem(
  val itemId: String,
  val dateModel: HeaderWithIconView.HeaderModel?,
  val placeModel: HeaderWithIconView.HeaderModel?,
  val costModel: HeaderWithIconView.HeaderModel?
) : ItemBinder<ViewBinding>() {

  @LayoutRes private val layoutRes: Int = R.layout.row_checkout_details

  override val itemKey get() = itemId

  override val layoutId get() = layoutRes

  override fun bindItem(viewBinding: ViewBinding, position: Int) {
    // The cast holds only for bindings made by createBinding; any other ViewBinding type throws
    // ClassCastException.
    bindDetails(viewBinding as HeaderRowsBinding, position)
  }

  fun bindDetails(viewBinding: HeaderRowsBinding, position: Int) {
    // Each row is shown only when it has a model
    dateModel?.let {
      viewBinding.dateRow.setHeaderModel(it)
    }
    // Visibility is set on every bind, so a recycled row that was hidden shows again. A null model
    // leaves the old model in place but hidden. For example, with only dateModel null, two rows
    // stay visible.
    viewBinding.dateRow.visibility = if (dateModel != null) View.VISIBLE else View.GONE
    placeModel?.let {
      viewBinding.placeRow.setHeaderModel(it)
    }
    viewBinding.placeRow.visibility = if (placeModel != null) View.VISIBLE else View.GONE
    costModel?.let {
      viewBinding.costRow.setHeaderModel(it)
    }
    viewBinding.costRow.visibility = if (costModel != null) View.VISIBLE else View.GONE
  }

  override fun createBinding(view: View) = HeaderRowsBinding.bind(view)
}
