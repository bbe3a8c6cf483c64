package com.mellarel.security.mobileaccess;

/** A registration listener that can collect the SMS code an invitation may ask for. */
public interface SmsRegistrationListener extends RegistrationListener {
    void onSmsVerificationCodeRequested(SmsCodeVerifier verifier);
}
