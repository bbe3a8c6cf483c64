package com.dalteza.fusionapplication.feature.proxy.authentication;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class ProxyAuthenticationViewModelHolder implements Factory {
    public static String viewModelKey() {
        // The cast throws ClassCastException if checkNotNullFromProvides returns anything other than a String.
        return (String) Preconditions.checkNotNullFromProvides(ProxyAuthenticationViewModelName.viewModelClassName());
    }
}
