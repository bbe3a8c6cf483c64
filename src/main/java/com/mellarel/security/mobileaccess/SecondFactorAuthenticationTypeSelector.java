package com.mellarel.security.mobileaccess;

/** Lets the app choose the second factor of a registration, or decline it. */
public interface SecondFactorAuthenticationTypeSelector {
    void select(boolean willProceed, SecondFactorAuthenticationType authenticationType);
}
