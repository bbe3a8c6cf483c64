/*
 * Returns the fully qualified name of ProxySettingsViewModel as a constant string for its key.
 */
package com.dalteza.fusionapplication.feature.proxy.settings;

public abstract class ProxySettingsViewModelNames {
    public static String viewModelClassName() {
        return "com.dalteza.fusionapplication.feature.proxy.settings.ProxySettingsViewModel";
    }
}
