package com.mellarel.security.mobileaccess;

/** The reader needs a second factor that the stored credential does not have. */
class FidoSecondFactorRequiredError extends Exception {
    FidoSecondFactorRequiredError() {
        super("A second factor is required");
    }
}
