/*
 * Fingerprint prompt dialog showing a title, description, status text and icon, and passing
 * cancel-button clicks to a listener. Callers must set title, description and cancelledListener
 * before showing it. The instance is retained across configuration changes. The last message and
 * icon resource are therefore kept in fields and reapplied whenever a new view is created.
 */
package com.mellarel.security.mobileaccess;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * View to handle Fingerprint Authentication.
 */
public class FidoAuthenticatorFingerprintAuthenticationDialog extends DialogFragment {
  String description;
  FidoAuthenticatorFingerprintAuthenticationCancelledListener cancelledListener;
  String title;
  private String mMessage;
  private TextView mStatusTextView;
  private ImageView mImageView;
  /**
   * Null until an icon has been shown; onViewCreated reapplies it only when set.
   */
  private Integer mImageResource;

  private void showImage(int resource) {
    mImageResource = Integer.valueOf(resource);
    mImageView.setImageResource(resource);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Retention keeps the fields set by the caller and the last status across activity recreation.
    setRetainInstance(true);
    setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Material_Light_Dialog);
    // Back press and outside touches do not close it, so the cancel button is the only way out.
    setCancelable(false);
    // Fails fast with FatalError if the caller did not set both fields before showing.
    if (title == null || description == null) {
      throw new FatalError("Title or description not set on the FingerprintAuthenticationDialog");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    View v = inflater.inflate(R.layout.ggl_fingerprint_dialog, container, false);
    if (v == null) {
      throw new FatalError("Unable to inflate FingerprintAuthenticationDialog");
    }
    TextView descriptionTextView = v.findViewById(R.id.fingerprint_dialog_description);
    mStatusTextView = v.findViewById(R.id.fingerprint_dialog_status);
    mImageView = v.findViewById(R.id.fingerprint_dialog_icon);
    Button cancelButton = v.findViewById(R.id.fingerprint_dialog_cancel);
    cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        cancelledListener.onCancel(v);
      }
    });
    getDialog().setTitle(title);
    descriptionTextView.setText(description);
    return v;
  }

  @Override
  public void onDestroyView() {
    // Clears the dismiss message of a retained dialog before its view goes away.
    if (getDialog() != null && getRetainInstance()) {
      getDialog().setDismissMessage(null);
    }
    super.onDestroyView();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    if (mMessage != null) {
      showMessage(mMessage);
    }
    if (mImageResource != null) {
      // Runs after onCreateView has assigned mImageView, so reapplying the icon is possible here.
      showImage(mImageResource);
    }
  }

  void showFailureIcon() {
    showImage(R.drawable.ic_ggl_fingerprint_error);
  }

  void showMessage(String message) {
    mMessage = message;
    // Requires onCreateView to have run, since mStatusTextView is assigned there; storing the
    // message lets a recreated view show it again.
    mStatusTextView.setText(message);
  }

  void showSuccessIcon() {
    showImage(R.drawable.ic_ggl_fingerprint_success);
  }
}
