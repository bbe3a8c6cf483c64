/*
 * Headless fragment that launches the system confirm-device-credential screen when first created.
 * It turns the screen's result into onAuthenticationResult: RESULT_OK emits null and completes,
 * any other result errors with a CANCELED FidoAuthenticationException. Title and description must
 * be set before the fragment is added.
 */
package com.mellarel.security.mobileaccess;

import android.app.Activity;
import android.app.Fragment;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import rx.subjects.PublishSubject;

/**
 * Fragment to handle Keyguard authentication.
 */
public class FidoAuthenticatorKeyguardAuthenticationFragment extends Fragment {
  /**
   * Matched in onActivityResult so that unrelated activity results are ignored.
   */
  private static final int UNLOCK_REQUEST = 654;
  PublishSubject onAuthenticationResult = PublishSubject.create();
  String title = null;
  String description = null;

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == UNLOCK_REQUEST) {
      if (resultCode == Activity.RESULT_OK) {
        onAuthenticationResult.onNext(null);
        onAuthenticationResult.onCompleted();
      } else {
        onAuthenticationResult.onError(new FidoAuthenticationException("Cancelled", FidoResult.CANCELED));
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // On re-creation the credential prompt is already showing; its result arrives in onActivityResult.
    if (savedInstanceState != null) {
      return;
    }
    if (title == null || description == null) {
      throw new FatalError("Title or description not set on the KeyguardAuthenticationFragment");
    }
    KeyguardManager km = (KeyguardManager) getActivity().getSystemService(Context.KEYGUARD_SERVICE);
    // Without a KeyguardManager no prompt is launched and the subject emits nothing.
    if (km != null) {
      Intent authIntent = km.createConfirmDeviceCredentialIntent(title, description);
      startActivityForResult(authIntent, UNLOCK_REQUEST);
    }
  }
}
