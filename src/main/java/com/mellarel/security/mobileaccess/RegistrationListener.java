package com.mellarel.security.mobileaccess;

/**
 * Receives the outcome of {@link MobileAccess#registerCredential}, and is asked to choose the
 * second factor when the invitation needs one and biometrics are enrolled.
 */
public interface RegistrationListener {
    void onRegistrationCompleted(MobileCredential mobileCredential, RegistrationError error);

    void onAuthenticationTypeSelectionRequested(SecondFactorAuthenticationTypeSelector selector);
}
