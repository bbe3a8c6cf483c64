/*
 * The sheet's component implements this so that Hilt_OrderTippingBottomSheet can inject its
 * fields.
 */
package com.dalteza.fusionapplication.feature.ordering.tipping;

public interface OrderTippingInjector {
    void injectBottomSheet(OrderTippingBottomSheet orderTippingBottomSheet);
}
