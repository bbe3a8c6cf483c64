/*
 * Shows the order cost summary as a single row by handing every price string, the tax-inclusive
 * flag and the loading flag to costSummaryView, then optionally zeroing the view's top padding.
 */
package checkout

import adapter.ItemBinder
import android.view.View
import app.binding.CostSummaryBinding
import com.london.fenchurch.R

/**
 * All price texts are nullable and are passed on as they are; isLoading and removeTopPadding
 * default to false.
 */
data class CostSummaryAdapterItem(val subTotal: String?,
                                  val tax: String?,
                                  val taxName: String?,
                                  val taxInclusive: Boolean,
                                  val promotion: String?,
                                  val delivery: String?,
                                  val totalCost: String?,
                                  val promoCode: String?,
                                  val message: String?,
                                  val tip: String?,
                                  val isLoading: Boolean = false,
                                  val removeTopPadding: Boolean = false) : ItemBinder<CostSummaryBinding>() {
    // Only one summary row is shown, so the key is fixed
    private var itemId = "CostSummaryViewModel"
    private val layoutRes = R.layout.row_ordering_cost_summary

    override val itemKey get() = itemId
    override val layoutId get() = layoutRes

    override fun bindItem(viewBinding: CostSummaryBinding, position: Int) {
        bindSummary(viewBinding, position)
    }

    override fun createBinding(view: View) = CostSummaryBinding.bind(view)

    private fun bindSummary(binding: CostSummaryBinding, position: Int) = with(binding) {
        // Most arguments are String?, so a swap in this positional list still compiles; keep the
        // order matching bindSummary's parameters.
        costSummaryView.bindSummary(subTotal, tax, taxName, taxInclusive, promotion, delivery,
                totalCost, promoCode, message, tip, isLoading)

        if(removeTopPadding) {
            // Only the top padding changes; left, right and bottom keep the view's current values.
            costSummaryView.setPadding(costSummaryView.paddingLeft, 0, costSummaryView.paddingRight, costSummaryView.paddingBottom)
        }
    }
}
