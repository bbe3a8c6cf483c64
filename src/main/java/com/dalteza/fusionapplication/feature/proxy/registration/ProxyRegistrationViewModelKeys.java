/*
 * Returns the key string for the proxy registration view model, taken from
 * ProxyRegistrationViewModelNames and passed through checkNotNullFromProvides, which throws if it
 * is null.
 */
package com.dalteza.fusionapplication.feature.proxy.registration;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class ProxyRegistrationViewModelKeys implements Factory {
    public static String viewModelKey() {
        return Preconditions.checkNotNullFromProvides(ProxyRegistrationViewModelNames.viewModelClassName());
    }
}
