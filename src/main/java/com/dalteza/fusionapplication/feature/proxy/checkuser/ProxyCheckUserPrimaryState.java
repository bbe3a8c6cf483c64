/*
 * Single shared AuthState subclass instance; the private constructor passes null to AuthState and
 * prevents any other instance.
 */
package com.dalteza.fusionapplication.feature.proxy.checkuser;

public final class ProxyCheckUserPrimaryState extends ProxyCheckUserViewModel.AuthState {
    public static final ProxyCheckUserPrimaryState INSTANCE = new ProxyCheckUserPrimaryState();

    private ProxyCheckUserPrimaryState() {
        super(null);
    }
}
