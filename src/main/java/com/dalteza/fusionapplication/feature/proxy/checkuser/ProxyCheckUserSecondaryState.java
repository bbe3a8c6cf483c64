/*
 * Single shared AuthState subclass instance; its private constructor passes null to AuthState and
 * prevents creating others.
 */
package com.dalteza.fusionapplication.feature.proxy.checkuser;

public final class ProxyCheckUserSecondaryState extends ProxyCheckUserViewModel.AuthState {
    public static final ProxyCheckUserSecondaryState INSTANCE = new ProxyCheckUserSecondaryState();

    private ProxyCheckUserSecondaryState() {
        super(null);
    }
}
