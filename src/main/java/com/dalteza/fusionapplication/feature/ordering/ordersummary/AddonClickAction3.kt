/*
 * Wraps the presenter so an addon label can be given wherever a (String) -> Unit callback is
 * expected.
 */
package com.dalteza.fusionapplication.feature.ordering.ordersummary

class AddonClickAction3(
    private val orderPresenter: OrderSummaryPresenter
) : (String) -> Unit {
    override fun invoke(addonLabel: String) =
        orderPresenter.onAddonClicked(addonLabel)
}
