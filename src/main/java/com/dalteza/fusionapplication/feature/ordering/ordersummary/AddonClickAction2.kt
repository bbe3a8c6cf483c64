/*
 * Function object that passes each clicked addon string straight to onAddonClicked, returning
 * nothing.
 */
package com.dalteza.fusionapplication.feature.ordering.ordersummary

class AddonClickAction2(private val orderPresenter: OrderSummaryPresenter) : (String) -> Unit {
    override fun invoke(addon: String) {
        orderPresenter.onAddonClicked(addon)
    }
}
