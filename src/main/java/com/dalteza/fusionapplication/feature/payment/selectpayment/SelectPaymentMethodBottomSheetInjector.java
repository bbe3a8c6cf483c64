/*
 * Declares the one call that injects dependencies into a SelectPaymentMethodBottomSheet.
 */
package com.dalteza.fusionapplication.feature.payment.selectpayment;

public interface SelectPaymentMethodBottomSheetInjector {

    void injectSelectPaymentMethodBottomSheet(SelectPaymentMethodBottomSheet fragment);
}
