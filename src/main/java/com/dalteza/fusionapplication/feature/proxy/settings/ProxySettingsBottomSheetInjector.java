/*
 * Declares the single injection method the component exposes for ProxySettingsBottomSheet.
 */
package com.dalteza.fusionapplication.feature.proxy.settings;

public interface ProxySettingsBottomSheetInjector {

    void injectFragment(ProxySettingsBottomSheet proxySettingsBottomSheet);

}
