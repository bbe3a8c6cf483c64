/*
 * Turns a (productId, addonId, checked) callback into a call to onAddonStatusChanged, keeping the
 * argument order exactly as received.
 */
package com.dalteza.fusionapplication.feature.ordering.ordersummary

class AddonStatusAction(
    private val orderPresenter: OrderSummaryPresenter
) : (String, String, Boolean) -> Unit {
    override fun invoke(productId: String, addonId: String, isChecked: Boolean) {
        orderPresenter.onAddonStatusChanged(productId, addonId, isChecked)
    }
}
