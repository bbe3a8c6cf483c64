/*
 * Turns the checkout view model's class name into a key string, run through Dagger's check that a
 * provided value is not null.
 */
package com.dalteza.fusionapplication.feature.payment.checkout;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class CheckoutViewModelKey implements Factory {

    public static String getViewModelKey() {
        // Passes the class name through checkNotNullFromProvides.
        return Preconditions.checkNotNullFromProvides(CheckoutViewModelClassName.getViewModelClassName());
    }
}
