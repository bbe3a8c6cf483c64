/*
 * Singleton predicate that tests whether an ItemBinder is a PlaceOrderAdapterItem and consults no
 * other state.
 */
package com.dalteza.fusionapplication.feature.ordering.ordersummary

import adapter.ItemBinder
import app.checkout.PlaceOrderAdapterItem

object SummaryItemFilter : (ItemBinder<*>) -> Boolean {
    override fun invoke(item: ItemBinder<*>): Boolean =
        item is PlaceOrderAdapterItem
}
