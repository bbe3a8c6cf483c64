package com.dalteza.fusionapplication.feature.payment.selectpayment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Key provider for the select-payment view model.
 */
public abstract class SelectPaymentMethodViewModelKey implements Factory {

    public static String getViewModelKey() {
        // Applies e_2.d to the class name and casts the result to String.
        return (String) Preconditions.checkNotNullFromProvides(SelectPaymentMethodViewModelClassName.getViewModelClassName());
    }
}
