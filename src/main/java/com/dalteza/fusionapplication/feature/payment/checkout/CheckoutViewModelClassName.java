/*
 * Supplies the checkout view model's fully qualified class name as a fixed string.
 */
package com.dalteza.fusionapplication.feature.payment.checkout;

public abstract class CheckoutViewModelClassName {

    public static String getViewModelClassName() {
        return "com.dalteza.fusionapplication.feature.payment.checkout.CheckoutViewModel";
    }
}
