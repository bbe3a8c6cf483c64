/*
 * A Function0 callback that delegates to the presenter's onRemovePromoClicked with no arguments.
 */
package com.dalteza.fusionapplication.feature.ordering.ordersummary

internal class RemovePromoReference(private val presenter: OrderSummaryPresenter) : Function0<Unit> {
    override fun invoke() {
        presenter.onRemovePromoClicked()
    }
}
