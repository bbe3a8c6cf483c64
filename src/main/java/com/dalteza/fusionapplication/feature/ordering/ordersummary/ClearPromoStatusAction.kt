/*
 * The incoming text is passed on untouched, with no blank or empty check made here.
 */
package com.dalteza.fusionapplication.feature.ordering.ordersummary

// Function reference wrapper for OrderSummaryPresenter.clearPromoStatus
class ClearPromoStatusAction(private val presenter: OrderSummaryPresenter) : (String) -> Unit {
    override fun invoke(text: String) = presenter.clearPromoStatus(text)
}
