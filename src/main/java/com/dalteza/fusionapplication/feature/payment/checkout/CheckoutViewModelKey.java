package com.dalteza.fusionapplication.feature.payment.checkout;

import dagger.internal.c_2;
import dagger.internal.e_2;

/**
 * Supplies the key string for the checkout view model.
 */
public abstract class CheckoutViewModelKey implements c_2 {

    public static String getViewModelKey() {
        // Passes the class name through e_2.d and casts the result to String.
        return (String) e_2.d(CheckoutViewModelClassName.getViewModelClassName());
    }
}
