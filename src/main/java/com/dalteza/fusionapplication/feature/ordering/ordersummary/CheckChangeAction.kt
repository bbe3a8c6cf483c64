/*
 * Relays a checkbox's Boolean state to the presenter's onCheckChanged as a callback.
 */
package com.dalteza.fusionapplication.feature.ordering.ordersummary

class CheckChangeAction(private val presenter: OrderSummaryPresenter) : (Boolean) -> Unit {
    override fun invoke(isChecked: Boolean) = presenter.onCheckChanged(isChecked)
}
