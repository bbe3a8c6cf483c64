/*
 * Three-argument addon toggle callback that passes the product id, addon id and enabled flag, in
 * that order, to onAddonStatusChanged.
 */
package com.dalteza.fusionapplication.feature.ordering.ordersummary

class AddonStatusAction2(
    private val orderPresenter: OrderSummaryPresenter
) : (String, String, Boolean) -> Unit {
    override fun invoke(
        productId: String,
        addonId: String,
        enabled: Boolean
    ) {
        orderPresenter.onAddonStatusChanged(productId, addonId, enabled)
    }
}
