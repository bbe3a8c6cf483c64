/*
 * Binds a LinearLayout-rooted dialog that offers fingerprint, passcode and cancel buttons. inflate
 * creates the view tree from the dialog layout, attaches it to a parent only on request, and
 * passes it to bind. bind finds the three buttons by id and either returns a binding holding them
 * all or throws naming the missing one.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalteza.fusionapplication.customview.CustomMaterialButton;
import com.london.fenchurch.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * A view binding class for the "fragment_second_factor_dialog" layout file
 */
public final class SecondFactorDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomMaterialButton cancelButton;

  @NonNull
  public final CustomMaterialButton fingerprintButton;

  @NonNull
  public final CustomMaterialButton passcodeButton;

  private SecondFactorDialogBinding(@NonNull LinearLayout rootView,
      @NonNull CustomMaterialButton cancelButton,
      @NonNull CustomMaterialButton fingerprintButton,
      @NonNull CustomMaterialButton passcodeButton) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.fingerprintButton = fingerprintButton;
    this.passcodeButton = passcodeButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SecondFactorDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, while a non-null parent can still supply
    // layout parameters. Setting attachToParent to true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_second_factor_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SecondFactorDialogBinding bind(@NonNull View rootView) {
    int id;
    // Checks run cancel, fingerprint, passcode. If both fingerprintBtn and passcodeBtn were
    // absent, the error names fingerprintBtn, since the block is left at the first null.
    missingId: {
      id = R.id.cancelBtn;
      CustomMaterialButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.fingerprintBtn;
      CustomMaterialButton fingerprintButton = ViewBindings.findChildViewById(rootView, id);
      if (fingerprintButton == null) {
        break missingId;
      }

      id = R.id.passcodeBtn;
      CustomMaterialButton passcodeButton = ViewBindings.findChildViewById(rootView, id);
      if (passcodeButton == null) {
        break missingId;
      }

      // The cast needs a LinearLayout root; each button passed here has already been checked
      // non-null.
      return new SecondFactorDialogBinding((LinearLayout) rootView, cancelButton,
          fingerprintButton, passcodeButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
