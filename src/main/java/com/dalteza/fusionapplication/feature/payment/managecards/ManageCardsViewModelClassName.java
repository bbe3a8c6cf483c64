/*
 * Supplies the manage-cards view model's fully qualified class name as a fixed string.
 */
package com.dalteza.fusionapplication.feature.payment.managecards;

public abstract class ManageCardsViewModelClassName {

    public static String getViewModelClassName() {
        return "com.dalteza.fusionapplication.feature.payment.managecards.ManageCardsViewModel";
    }
}
