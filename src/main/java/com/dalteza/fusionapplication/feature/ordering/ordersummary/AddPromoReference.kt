/*
 * Forwards a promo code string to the presenter's onAddPromoClicked as a Function1 callback.
 */
package com.dalteza.fusionapplication.feature.ordering.ordersummary

internal class AddPromoReference(private val presenter: OrderSummaryPresenter) : Function1<String, Unit> {
    override fun invoke(code: String) {
        presenter.onAddPromoClicked(code)
    }
}
