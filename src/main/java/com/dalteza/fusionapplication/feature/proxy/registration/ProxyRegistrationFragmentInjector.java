/*
 * Declares the one injection method the component must provide for ProxyRegistrationFragment.
 */
package com.dalteza.fusionapplication.feature.proxy.registration;

public interface ProxyRegistrationFragmentInjector {

    void injectFragment(ProxyRegistrationFragment proxyRegistrationFragment);

}
