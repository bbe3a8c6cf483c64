/*
 * Provides the view-model key for the check-user screen: the view model's class name, checked
 * non-null before return.
 */
package com.dalteza.fusionapplication.feature.proxy.checkuser;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class ProxyCheckUserViewModelHolder implements Factory {
    public static String viewModelKey() {
        return Preconditions.checkNotNullFromProvides(ProxyCheckUserViewModelName.viewModelClassName());
    }
}
