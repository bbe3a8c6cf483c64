/*
 * Returns the fully qualified AddCardViewModel class name as a fixed string.
 */
package com.dalteza.fusionapplication.feature.payment.addcard;

public abstract class AddCardViewModelKeys {

    public static String viewModelClassName() {
        return "com.dalteza.fusionapplication.feature.payment.addcard.AddCardViewModel";
    }

}
