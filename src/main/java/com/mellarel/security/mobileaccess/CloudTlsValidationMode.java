/*
 * Whether cloud TLS requires a valid certificate or accepts an invalid one.
 */
package com.mellarel.security.mobileaccess;

public enum CloudTlsValidationMode {
    ANY_VALID_CERTIFICATE_REQUIRED,
    ALLOW_INVALID_CERTIFICATE
}
