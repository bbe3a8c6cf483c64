/*
 * Ties a fingerprint hardware scan to the dialog. authenticate shows the dialog, starts the scan
 * with the shared cancellation signal and returns a subject. On success the subject emits one null
 * and completes; on the cancel button it errors with a CANCELED FidoAuthenticationException.
 * Failure and help callbacks only update the dialog. The subject, signal and dialog are created
 * once per manager and stay terminated or cancelled afterwards, so each instance serves one
 * authentication.
 */
package com.mellarel.security.mobileaccess;

import android.app.Activity;
import android.view.View;

import rx.subjects.PublishSubject;

import rx.Observable;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import androidx.core.os.CancellationSignal;

/**
 * Manages the UI layer of the {@link FidoAuthenticatorFingerprintAuthenticationDialog} and the Authentication via the Fingerprint Hardware.
 */
class FidoAuthenticatorFingerprintAuthenticationManager {

  /**
   * PublishSubject delivers only to current subscribers, so a subscriber attaching after the
   * result misses it.
   */
  private final PublishSubject mOnAuthenticationResult = PublishSubject.create();
  private final CancellationSignal mCancel = new CancellationSignal();
  private final FidoAuthenticatorFingerprintAuthenticationDialog mFingerprintDialog = new FidoAuthenticatorFingerprintAuthenticationDialog();

  private final FingerprintAuthenticationListener mFingerprintListener = new FingerprintAuthenticationListener();
  private final FingerprintManagerCompat mFingerprintManager;
  private final String FRAGMENT_TAG = FidoAuthenticatorFingerprintAuthenticationDialog.class.getName();
  private final Activity mActivity;

  FidoAuthenticatorFingerprintAuthenticationManager(Activity activity, String title, String description) {
    mActivity = activity;
    mFingerprintManager = FingerprintManagerCompat.from(activity);
    mFingerprintDialog.title = title;
    mFingerprintDialog.description = description;
    mFingerprintDialog.cancelledListener = new FidoAuthenticatorFingerprintAuthenticationCancelledListener() {
      @Override
      public void onCancel(View v) {
        // The signal is cancelled first to stop the hardware scan; the onCompleted after onError
        // is ignored by the already terminated subject.
        mCancel.cancel();
        mFingerprintDialog.dismiss();
        mOnAuthenticationResult.onError(new FidoAuthenticationException("Cancelled", FidoResult.CANCELED));
        mOnAuthenticationResult.onCompleted();
      }
    };
  }

  Observable authenticate() {
    if (canAuthenticate()) {
      mFingerprintDialog.show(mActivity.getFragmentManager(), FRAGMENT_TAG);
      // Authenticates without a CryptoObject and with flag 0; results arrive through
      // mFingerprintListener.
      mFingerprintManager.authenticate(null, 0, mCancel, mFingerprintListener, null);
    } else {
      // Throws instead of returning an error stream, so callers check canAuthenticate first.
      throw new FatalError("No fingerprint hardware or no enrolled fingerprints");
    }
    return mOnAuthenticationResult;
  }

  boolean canAuthenticate() {
    return mFingerprintManager.isHardwareDetected() && mFingerprintManager.hasEnrolledFingerprints();
  }

  @SuppressWarnings("WeakerAccess") // allow synthetic accessor
  class FingerprintAuthenticationListener extends FingerprintManagerCompat.AuthenticationCallback {

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
      // Shows the error text and failure icon only; the result subject is not signalled here.
      mFingerprintDialog.showFailureIcon();
      mFingerprintDialog.showMessage(errString != null ? errString.toString() : "Unknown");
    }

    @Override
    public void onAuthenticationFailed() {
      mFingerprintDialog.showMessage(mActivity.getString(R.string.ggl_fingerprint_try_again));
      mFingerprintDialog.showFailureIcon();
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
      mFingerprintDialog.showMessage(helpString != null ? helpString.toString() : "Unknown");
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
      mFingerprintDialog.showMessage(mActivity.getString(R.string.ggl_fingerprint_success));
      mFingerprintDialog.showSuccessIcon();
      // Emits null as a bare success signal, then completes; no fingerprint data reaches
      // subscribers.
      mOnAuthenticationResult.onNext(null);
      mOnAuthenticationResult.onCompleted();
    }
  }
}
