/*
 * Callbacks by which sign-in fragments report each step to their host: e-mail, token,
 * verification, and Bluetooth and location permission requests and grants.
 */
package co.rallaro.sdk.ui.fragments;

import co.rallaro.sdk.api.Token;

/**
 * The host of the SDK's sign-in fragments.
 */
public interface AuthFragmentListener {

    void onSignIn(String email);

    void onToken(String email, Token token);

    void onUserVerified();

    void onBluetoothRequested();

    void onBluetoothAllowed();

    void onLocationRequested();

    void onLocationAllowed();
}
