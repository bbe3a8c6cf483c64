/*
 * Starts a device credential check by adding a FidoAuthenticatorKeyguardAuthenticationFragment,
 * which launches the prompt itself, and returns that fragment's result subject.
 */
package com.mellarel.security.mobileaccess;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.KeyguardManager;
import android.content.Context;

import rx.Observable;

/**
 * Manages the user session for Keyguard/PIN/Pattern/Password authentication flow.
 */
class FidoAuthenticatorKeyguardAuthenticationManager {

  private KeyguardManager mKeyguardManager;
  private FragmentManager mFragmentManager;
  private FidoAuthenticatorKeyguardAuthenticationFragment mAuthenticationFragment;

  FidoAuthenticatorKeyguardAuthenticationManager(Activity activity, String title, String description) {
    mKeyguardManager = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
    mFragmentManager = activity.getFragmentManager();
    mAuthenticationFragment = new FidoAuthenticatorKeyguardAuthenticationFragment();
    mAuthenticationFragment.title = title;
    mAuthenticationFragment.description = description;
  }

  public Observable authenticate() {
    // Throws FatalError when no secure lock screen is set, so call canAuthenticate first.
    if (canAuthenticate()) {
      // commit() runs asynchronously, so the fragment's onCreate and the prompt come later;
      // subscribing to the returned subject right away still catches the result.
      mFragmentManager.beginTransaction().add(mAuthenticationFragment, FidoAuthenticatorKeyguardAuthenticationFragment.class.getName()).commit();
    } else {
      throw new FatalError("No pin/pattern/passcode set");
    }
    return mAuthenticationFragment.onAuthenticationResult;
  }

  boolean canAuthenticate() {
    return mKeyguardManager.isKeyguardSecure();
  }
}
