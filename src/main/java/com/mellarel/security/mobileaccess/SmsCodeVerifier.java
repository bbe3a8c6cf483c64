package com.mellarel.security.mobileaccess;

/** Checks the code the user entered from the registration SMS. */
public interface SmsCodeVerifier {
    void checkVerificationCode(int enteredCode, SmsVerificationResultListener listener);
}
