/*
 * Returns true only when the binder is a PlaceOrderAdapterItem; all other ItemBinder types are
 * rejected.
 */
package com.dalteza.fusionapplication.feature.ordering.ordersummary

import adapter.ItemBinder
import app.checkout.PlaceOrderAdapterItem

object FeeItemFilter : (ItemBinder<*>) -> Boolean {
    override fun invoke(item: ItemBinder<*>): Boolean =
        item is PlaceOrderAdapterItem
}
