package com.mellarel.security.mobileaccess;

/**
 * Callback run before an existing duplicate site credential is overwritten.
 */
public interface PreOverwiteDuplicateSiteCredentialsProcess {
    /**
     * Perform whatever activities are necessary before the duplicate credential overwrite.
     * @param error details about the pre-existing credential
     */
    void run(RegistrationError error);
}
