package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalteza.fusionapplication.customview.CustomEditText;
import com.dalteza.fusionapplication.customview.CustomMaterialButton;
import com.dalteza.fusionapplication.customview.InfoLabelView;
import com.london.fenchurch.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/** View binding of fragment_gallagher_register: the views the registration screen uses. */
public final class GallagherRegisterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomEditText pinEntryField;

  @NonNull
  public final CustomMaterialButton registerAccessButton;

  @NonNull
  public final CustomMaterialButton troubleRegisteringButton;

  @NonNull
  public final InfoLabelView warningLabelView;

  private GallagherRegisterBinding(@NonNull LinearLayout rootView, @NonNull CustomEditText pinEntryField,
      @NonNull CustomMaterialButton registerAccessButton,
      @NonNull CustomMaterialButton troubleRegisteringButton, @NonNull InfoLabelView warningLabelView) {
    this.rootView = rootView;
    this.pinEntryField = pinEntryField;
    this.registerAccessButton = registerAccessButton;
    this.troubleRegisteringButton = troubleRegisteringButton;
    this.warningLabelView = warningLabelView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GallagherRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_gallagher_register, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GallagherRegisterBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.etPinEntry;
      CustomEditText pinEntryField = (CustomEditText) ViewBindings.findChildViewById(rootView, id);
      if (pinEntryField == null) {
        break missingId;
      }

      id = R.id.btnRegisterAccess;
      CustomMaterialButton registerAccessButton = (CustomMaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (registerAccessButton == null) {
        break missingId;
      }

      id = R.id.btnTroubleRegistering;
      CustomMaterialButton troubleRegisteringButton = (CustomMaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (troubleRegisteringButton == null) {
        break missingId;
      }

      id = R.id.warningLabelView;
      InfoLabelView warningLabelView = (InfoLabelView) ViewBindings.findChildViewById(rootView, id);
      if (warningLabelView == null) {
        break missingId;
      }

      return new GallagherRegisterBinding((LinearLayout) rootView, pinEntryField, registerAccessButton,
          troubleRegisteringButton, warningLabelView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
