/*
 * Gives the fully qualified class name of ProxyRegistrationViewModel as a fixed string, used by
 * the key class.
 */
package com.dalteza.fusionapplication.feature.proxy.registration;

public abstract class ProxyRegistrationViewModelNames {
    public static String viewModelClassName() {
        return "com.dalteza.fusionapplication.feature.proxy.registration.ProxyRegistrationViewModel";
    }
}
