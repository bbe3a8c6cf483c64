package com.dalteza.fusionapplication.feature.payment.selectpayment;

import dagger.internal.c_2;
import dagger.internal.e_2;

/**
 * Key provider for the select-payment view model.
 */
public abstract class SelectPaymentMethodViewModelKey implements c_2 {

    public static String getViewModelKey() {
        // Applies e_2.d to the class name and casts the result to String.
        return (String) e_2.d(SelectPaymentMethodViewModelClassName.getViewModelClassName());
    }
}
