/*
 * Stateless predicate that accepts an adapter item only when it is a DeliveryOptionsAdapterItem
 * and rejects every other binder type.
 */
package com.dalteza.fusionapplication.feature.ordering.ordersummary

import adapter.ItemBinder
import app.cart.addon.DeliveryOptionsAdapterItem

object AddonItemFilter : (ItemBinder<*>) -> Boolean {
    override fun invoke(item: ItemBinder<*>): Boolean =
        item is DeliveryOptionsAdapterItem
}
