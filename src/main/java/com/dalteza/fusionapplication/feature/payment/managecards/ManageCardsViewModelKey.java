package com.dalteza.fusionapplication.feature.payment.managecards;

import dagger.internal.c_2;
import dagger.internal.e_2;

/**
 * Provides the key string for the manage-cards view model.
 */
public abstract class ManageCardsViewModelKey implements c_2 {

    public static String getViewModelKey() {
        // Result of e_2.d on the class name, cast to String.
        return (String) e_2.d(ManageCardsViewModelClassName.getViewModelClassName());
    }
}
