/*
 * Type check over adapter binders: PlaceOrderAdapterItem instances pass, and every other binder
 * returns false.
 */
package com.dalteza.fusionapplication.feature.ordering.ordersummary

import adapter.ItemBinder
import app.checkout.PlaceOrderAdapterItem

object LineItemFilter : (ItemBinder<*>) -> Boolean {
    override fun invoke(item: ItemBinder<*>): Boolean =
        item is PlaceOrderAdapterItem
}
