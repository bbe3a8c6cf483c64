/*
 * Turns the manage-cards view model's class name into a key string, passed through Dagger's check
 * that a provided value is not null.
 */
package com.dalteza.fusionapplication.feature.payment.managecards;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class ManageCardsViewModelKey implements Factory {

    public static String getViewModelKey() {
        // Result of checkNotNullFromProvides on the class name.
        return Preconditions.checkNotNullFromProvides(ManageCardsViewModelClassName.getViewModelClassName());
    }
}
