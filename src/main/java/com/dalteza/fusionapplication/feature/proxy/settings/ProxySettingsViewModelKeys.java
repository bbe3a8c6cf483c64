/*
 * Returns the proxy settings view model key: the name from ProxySettingsViewModelNames, passed
 * through checkNotNullFromProvides, which throws on null.
 */
package com.dalteza.fusionapplication.feature.proxy.settings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class ProxySettingsViewModelKeys implements Factory {
    public static String viewModelKey() {
        return Preconditions.checkNotNullFromProvides(ProxySettingsViewModelNames.viewModelClassName());
    }
}
