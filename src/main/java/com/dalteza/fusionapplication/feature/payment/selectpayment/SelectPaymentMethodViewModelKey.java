/*
 * Turns the payment-method selection view model's class name into a key string, passed through
 * Dagger's check that a provided value is not null.
 */
package com.dalteza.fusionapplication.feature.payment.selectpayment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class SelectPaymentMethodViewModelKey implements Factory {

    public static String getViewModelKey() {
        // Applies checkNotNullFromProvides to the class name.
        return Preconditions.checkNotNullFromProvides(SelectPaymentMethodViewModelClassName.getViewModelClassName());
    }
}
