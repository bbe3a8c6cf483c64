/*
 * Adapts a single addon string into a call to the presenter's onAddonClicked handler.
 */
package com.dalteza.fusionapplication.feature.ordering.ordersummary

class AddonClickAction(private val orderPresenter: OrderSummaryPresenter) : (String) -> Unit {
    override fun invoke(addon: String) = orderPresenter.onAddonClicked(addon)
}
