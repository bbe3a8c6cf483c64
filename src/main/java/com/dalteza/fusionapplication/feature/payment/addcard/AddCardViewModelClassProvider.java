/*
 * Supplies the fully qualified AddCardViewModel class name from AddCardViewModelKeys.
 * checkNotNullFromProvides throws if that value is ever null.
 */
package com.dalteza.fusionapplication.feature.payment.addcard;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class AddCardViewModelClassProvider implements Factory<String> {
    public static String getViewModelClassName() {
        return Preconditions.checkNotNullFromProvides(AddCardViewModelKeys.viewModelClassName());
    }
}
