/*
 * Predicate that is true when a binder is either a CartProductAdapterItem or a
 * ProductHeaderAdapterItem; any other binder type yields false.
 */
package com.dalteza.fusionapplication.feature.ordering.ordersummary

import adapter.ItemBinder
import app.cart.addon.CartProductAdapterItem
import app.cart.addon.ProductHeaderAdapterItem

object ProductOrAddonFilter : (ItemBinder<*>) -> Boolean {
    override fun invoke(item: ItemBinder<*>): Boolean =
        item is CartProductAdapterItem || item is ProductHeaderAdapterItem
}
