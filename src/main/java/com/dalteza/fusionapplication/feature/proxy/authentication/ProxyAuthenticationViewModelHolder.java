/*
 * Provides the view-model key for the authentication screen: the view model's class name, checked
 * non-null before it is returned.
 */
package com.dalteza.fusionapplication.feature.proxy.authentication;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class ProxyAuthenticationViewModelHolder implements Factory {
    public static String viewModelKey() {
        return Preconditions.checkNotNullFromProvides(ProxyAuthenticationViewModelName.viewModelClassName());
    }
}
