/*
 * Binds the mobile-access PIN entry layout. inflate loads the layout, optionally attaches it to a
 * parent, and calls bind, which looks up fourteen children by id and either builds the binding or
 * throws, naming the first missing one. Ten of those children are stored as public final fields
 * for callers. The toolbar, the text input layout and the pinText and pinVerification views are
 * checked and passed to the constructor but not stored, so they must exist in the layout even
 * though callers cannot reach them through this binding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.dalteza.fusionapplication.customview.CbreToolbar;
import com.dalteza.fusionapplication.customview.CustomEditText;
import com.dalteza.fusionapplication.customview.CustomMaterialButton;
import com.dalteza.fusionapplication.customview.CustomRelativeLayout;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.google.android.material.textfield.TextInputLayout;
import com.london.fenchurch.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PinEntryBinding implements ViewBinding {
  @NonNull
  private final CustomRelativeLayout rootView;

  @NonNull
  public final CustomMaterialButton btnCancel;

  @NonNull
  public final CustomMaterialButton btnContinue;

  @NonNull
  public final CardView cvDeviceRegistrationNote;

  @NonNull
  public final CardView cvInvalidPIN;

  @NonNull
  public final CustomEditText etPinEntry;

  @NonNull
  public final CustomTextView pinVerificationDescription;

  @NonNull
  public final RelativeLayout relativeLayout;

  @NonNull
  public final CustomTextView tvWarningHeader;

  @NonNull
  public final CustomTextView tvWarningText;

  @NonNull
  public final CustomTextView txtErrorNotification;

  /**
   * Takes fifteen views, root first and then the rest in the same order bind finds them. Four of
   * them are accepted only to match that order and are not assigned.
   */
  private PinEntryBinding(@NonNull CustomRelativeLayout rootView,
      @NonNull CustomMaterialButton btnCancel, @NonNull CustomMaterialButton btnContinue,
      @NonNull CbreToolbar cbreToolbarView, @NonNull CardView cvDeviceRegistrationNote,
      @NonNull CardView cvInvalidPIN, @NonNull CustomEditText etPinEntry,
      @NonNull TextInputLayout pinEntryLayout, @NonNull CustomTextView pinText,
      @NonNull CustomTextView pinVerification,
      @NonNull CustomTextView pinVerificationDescription, @NonNull RelativeLayout relativeLayout,
      @NonNull CustomTextView tvWarningHeader, @NonNull CustomTextView tvWarningText,
      @NonNull CustomTextView txtErrorNotification) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnContinue = btnContinue;
    this.cvDeviceRegistrationNote = cvDeviceRegistrationNote;
    this.cvInvalidPIN = cvInvalidPIN;
    this.etPinEntry = etPinEntry;
    this.pinVerificationDescription = pinVerificationDescription;
    this.relativeLayout = relativeLayout;
    this.tvWarningHeader = tvWarningHeader;
    this.tvWarningText = tvWarningText;
    this.txtErrorNotification = txtErrorNotification;
  }

  @Override
  @NonNull
  public CustomRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PinEntryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent, when given, only supplies layout params during inflation; addView below does the
    // actual attaching and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_mobile_access_pin_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PinEntryBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its resource name.
    int id;
    // Every lookup sets id before searching, so on a break id names the first child not found. For
    // example, with only etPinEntry absent, the five lookups before it succeed and the message
    // reports the etPinEntry resource.
    missingId: {
      id = R.id.btnCancel;
      CustomMaterialButton btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnContinue;
      CustomMaterialButton btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.cbre_toolbar_view;
      CbreToolbar cbreToolbarView = ViewBindings.findChildViewById(rootView, id);
      if (cbreToolbarView == null) {
        break missingId;
      }

      id = R.id.cvDeviceRegistrationNote;
      CardView cvDeviceRegistrationNote = ViewBindings.findChildViewById(rootView, id);
      if (cvDeviceRegistrationNote == null) {
        break missingId;
      }

      id = R.id.cvInvalidPIN;
      CardView cvInvalidPIN = ViewBindings.findChildViewById(rootView, id);
      if (cvInvalidPIN == null) {
        break missingId;
      }

      id = R.id.etPinEntry;
      CustomEditText etPinEntry = ViewBindings.findChildViewById(rootView, id);
      if (etPinEntry == null) {
        break missingId;
      }

      // The text input layout is looked up separately from etPinEntry, so both must be present
      // among the descendants of rootView.
      id = R.id.pinEntryLayout;
      TextInputLayout pinEntryLayout = ViewBindings.findChildViewById(rootView, id);
      if (pinEntryLayout == null) {
        break missingId;
      }

      id = R.id.pinText;
      CustomTextView pinText = ViewBindings.findChildViewById(rootView, id);
      if (pinText == null) {
        break missingId;
      }

      id = R.id.pinVerification;
      CustomTextView pinVerification = ViewBindings.findChildViewById(rootView, id);
      if (pinVerification == null) {
        break missingId;
      }

      id = R.id.pinVerificationDescription;
      CustomTextView pinVerificationDescription = ViewBindings.findChildViewById(rootView, id);
      if (pinVerificationDescription == null) {
        break missingId;
      }

      id = R.id.relativeLayout;
      RelativeLayout relativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout == null) {
        break missingId;
      }

      id = R.id.tvWarningHeader;
      CustomTextView tvWarningHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvWarningHeader == null) {
        break missingId;
      }

      id = R.id.tvWarningText;
      CustomTextView tvWarningText = ViewBindings.findChildViewById(rootView, id);
      if (tvWarningText == null) {
        break missingId;
      }

      id = R.id.txtErrorNotification;
      CustomTextView txtErrorNotification = ViewBindings.findChildViewById(rootView, id);
      if (txtErrorNotification == null) {
        break missingId;
      }

      // The root is cast without a check, so a layout whose root is not a CustomRelativeLayout
      // fails with ClassCastException, but only after all fourteen lookups succeed.
      return new PinEntryBinding((CustomRelativeLayout) rootView, btnCancel, btnContinue,
          cbreToolbarView, cvDeviceRegistrationNote, cvInvalidPIN, etPinEntry, pinEntryLayout,
          pinText, pinVerification, pinVerificationDescription, relativeLayout, tvWarningHeader,
          tvWarningText, txtErrorNotification);
    }
    // This is reached only through a break. id still holds the resource of the failed lookup, and
    // the exception carries its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
