/*
 * Supplies the payment-method selection view model's fully qualified class name as a fixed string.
 */
package com.dalteza.fusionapplication.feature.payment.selectpayment;

public abstract class SelectPaymentMethodViewModelClassName {

    public static String getViewModelClassName() {
        return "com.dalteza.fusionapplication.feature.payment.selectpayment.SelectPaymentMethodViewModel";
    }
}
