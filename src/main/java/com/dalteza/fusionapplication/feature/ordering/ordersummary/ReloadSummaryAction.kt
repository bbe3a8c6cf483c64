/*
 * A Function0 callback that calls onProceedClicked on the OrderSummaryPresenter it holds.
 */
package com.dalteza.fusionapplication.feature.ordering.ordersummary

internal class ReloadSummaryAction(private val owner: OrderSummaryPresenter) : Function0<Unit> {
    override fun invoke() {
        owner.onProceedClicked()
    }
}
