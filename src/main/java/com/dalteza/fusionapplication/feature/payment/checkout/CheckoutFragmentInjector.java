/*
 * Declares the one call that injects dependencies into a CheckoutFragment.
 */
package com.dalteza.fusionapplication.feature.payment.checkout;

public interface CheckoutFragmentInjector {

    void injectCheckoutFragment(CheckoutFragment fragment);
}
