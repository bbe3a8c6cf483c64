/*
 * Passes a location id and a time string, both unparsed, to the presenter's onTimeClick.
 */
package com.dalteza.fusionapplication.feature.ordering.ordersummary

class TimeClickAction(
    private val presenter: OrderSummaryPresenter
) : (String, String) -> Unit {
    override fun invoke(locationId: String, time: String) =
        presenter.onTimeClick(locationId, time)
}
