/*
 * Shows one booking detail row, copying the caller-formatted title, description and amount strings
 * into their text views unchanged.
 */
package checkout

import adapter.ItemBinder
import android.view.View
import app.binding.AmountDescriptionBinding
import com.london.fenchurch.R

/**
 * As a data class, equality uses all three strings, but the key uses only title, so rows with
 * equal titles share a key.
 */
data class BookingAdapterItem(val title: String,
                              val description: String,
                              val amount: String) : ItemBinder<AmountDescriptionBinding>() {
    private var itemId = title
    private val layoutRes = R.layout.row_booking_details

    override val itemKey get() = itemId
    override val layoutId get() = layoutRes

    override fun bindItem(viewBinding: AmountDescriptionBinding, position: Int) {
        bindDetails(viewBinding, position)
    }

    override fun createBinding(view: View) = AmountDescriptionBinding.bind(view)

    private fun bindDetails(binding: AmountDescriptionBinding, position: Int) = with(binding) {
        titleView.text = title
        descriptionView.text = description
        amountView.text = amount
    }
}
