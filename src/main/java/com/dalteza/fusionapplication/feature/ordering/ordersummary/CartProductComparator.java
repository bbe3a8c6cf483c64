/*
 * Sorts cart products in ascending order of getSortKey(). compareValues ranks a null key below any
 * non-null key, so those products come first, and it treats two null keys as equal.
 */
package com.dalteza.fusionapplication.feature.ordering.ordersummary;

import com.dalteza.fusionapplication.feature.ordering.model.CartProduct;

import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

/**
 * Orders cart products by comparing their getSortKey() values with ComparisonsKt.compareValues.
 */
public final class CartProductComparator implements Comparator<CartProduct> {
    @Override
    public final int compare(CartProduct cartProduct, CartProduct cartProduct2) {
        return ComparisonsKt.compareValues(cartProduct.getSortKey(), cartProduct2.getSortKey());
    }
}
