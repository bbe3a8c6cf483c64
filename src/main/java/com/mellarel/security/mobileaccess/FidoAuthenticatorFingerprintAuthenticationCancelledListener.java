/*
 * Callback for cancelling fingerprint authentication, given the view involved.
 */
package com.mellarel.security.mobileaccess;

import android.view.View;

interface FidoAuthenticatorFingerprintAuthenticationCancelledListener {
    void onCancel(View view);
}
