package com.dalteza.fusionapplication.feature.proxy.settings;

import dagger.internal.c_2;
import dagger.internal.e_2;

public abstract class ProxySettingsViewModelKeys implements c_2 {
    /**
     * View model key, derived from the class name in ProxySettingsViewModelNames.
     */
    public static String viewModelKey() {
        return (String) e_2.d(ProxySettingsViewModelNames.viewModelClassName());
    }
}
