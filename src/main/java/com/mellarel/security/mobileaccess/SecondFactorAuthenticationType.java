/*
 * The second factors a credential can use: PIN or fingerprint.
 */
package com.mellarel.security.mobileaccess;

public enum SecondFactorAuthenticationType {
    PIN,
    FINGERPRINT
}
