/*
 * Argument-free callback that simply calls the presenter's onTermsClicked.
 */
package com.dalteza.fusionapplication.feature.ordering.ordersummary

class TermsClickAction(private val presenter: OrderSummaryPresenter) : () -> Unit {
    override fun invoke() = presenter.onTermsClicked()
}
