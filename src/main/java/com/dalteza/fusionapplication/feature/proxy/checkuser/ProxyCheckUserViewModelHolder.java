package com.dalteza.fusionapplication.feature.proxy.checkuser;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class ProxyCheckUserViewModelHolder implements Factory {
    public static String viewModelKey() {
        // The cast throws ClassCastException if checkNotNullFromProvides returns anything but a String.
        return (String) Preconditions.checkNotNullFromProvides(ProxyCheckUserViewModelName.viewModelClassName());
    }
}
