/*
 * Callback for a credential deletion, given the deleted credential and any error.
 */
package com.mellarel.security.mobileaccess;

public interface CredentialDeleteListener {
    void onCredentialDeleteCompleted(MobileCredential deletedCredential, Throwable error);
}
