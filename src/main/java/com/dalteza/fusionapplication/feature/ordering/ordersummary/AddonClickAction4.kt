/*
 * Forwards the received string, named link here, unchanged to the presenter's onAddonClicked
 * handler.
 */
package com.dalteza.fusionapplication.feature.ordering.ordersummary

class AddonClickAction4(private val orderPresenter: OrderSummaryPresenter) : (String) -> Unit {
    override fun invoke(link: String) {
        orderPresenter.onAddonClicked(link)
    }
}
