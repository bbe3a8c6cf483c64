/*
 * The sheet's component implements this so that Hilt_AddCardSheet can inject its fields.
 */
package com.dalteza.fusionapplication.feature.payment.addcard;

public interface AddCardSheetInjector {
    void injectSheet(AddCardSheet addCardSheet);
}
