/*
 * Predicate that returns true only for binders that are PlaceOrderAdapterItem instances, and false
 * for every other type.
 */
package com.dalteza.fusionapplication.feature.ordering.ordersummary

import adapter.ItemBinder
import app.checkout.PlaceOrderAdapterItem

object DiscountItemFilter : (ItemBinder<*>) -> Boolean {
    override fun invoke(item: ItemBinder<*>): Boolean =
        item is PlaceOrderAdapterItem
}
