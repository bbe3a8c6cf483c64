/*
 * Callback for an SMS code check: success, or the error.
 */
package com.mellarel.security.mobileaccess;

public interface SmsVerificationResultListener {
    void onSmsVerificationSucceeded();

    void onSmsVerificationError(SmsVerificationError error);
}
