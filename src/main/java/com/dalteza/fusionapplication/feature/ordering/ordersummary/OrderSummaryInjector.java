/*
 * The fragment component implements this so that Hilt_OrderSummaryFragment can inject its fields.
 */
package com.dalteza.fusionapplication.feature.ordering.ordersummary;

public interface OrderSummaryInjector {
    void injectFragment(OrderSummaryFragment orderSummaryFragment);
}
