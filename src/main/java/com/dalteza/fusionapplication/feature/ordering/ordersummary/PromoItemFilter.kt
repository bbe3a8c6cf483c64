/*
 * Accepts just PlaceOrderAdapterItem binders, so filtering a list with it keeps only those rows.
 */
package com.dalteza.fusionapplication.feature.ordering.ordersummary

import adapter.ItemBinder
import app.checkout.PlaceOrderAdapterItem

object PromoItemFilter : (ItemBinder<*>) -> Boolean {
    override fun invoke(item: ItemBinder<*>): Boolean =
        item is PlaceOrderAdapterItem
}
