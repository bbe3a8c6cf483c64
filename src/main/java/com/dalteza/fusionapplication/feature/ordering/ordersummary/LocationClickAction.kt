/*
 * Click callback that takes a location id string and hands it to the presenter's onLocationClick.
 */
package com.dalteza.fusionapplication.feature.ordering.ordersummary

class LocationClickAction(private val orderPresenter: OrderSummaryPresenter) : (String) -> Unit {
    override fun invoke(id: String) {
        orderPresenter.onLocationClick(id)
    }
}
