package com.mellarel.security.mobileaccess;

/**
 * A registration listener that is asked before a credential for the same site is overwritten;
 * it runs the process with null to proceed, or with an error to abort.
 */
public interface AdvancedRegistrationOptionsListener extends RegistrationListener {
    void beforeOverwitingDuplicateSiteCredentials(MobileCredential existingCredential,
                                                  PreOverwiteDuplicateSiteCredentialsProcess process);
}
