/*
 * Binds the PIN unlock dialog layout and exposes its two buttons, close image, PIN input, error
 * container, error text and description. inflate builds the layout unattached, optionally adds it
 * to a parent, and passes it to bind. bind looks up nine ids in a fixed order and throws on the
 * first one that is absent. Only when every lookup succeeds is the root cast and the constructor
 * called, so all public fields are non-null.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalteza.fusionapplication.customview.CustomMaterialButton;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.london.fenchurch.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of dialog_dallanex_pin_unlock. The root must be a RelativeLayout.
 */
public final class DallanexPinUnlockBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomMaterialButton btnForgotPin;

  @NonNull
  public final CustomMaterialButton btnUnlock;

  /**
   * errorMessage is a LinearLayout and tvErrorMsg is a separate text view; bind finds and stores
   * each under its own id.
   */
  @NonNull
  public final LinearLayout errorMessage;

  @NonNull
  public final ImageView imgClose;

  @NonNull
  public final TextInputEditText pinEditText;

  @NonNull
  public final CustomTextView tvErrorMsg;

  @NonNull
  public final CustomTextView unlockDescription;

  /**
   * passwordLayout and unlockTitle are received but not stored. They still have to exist for bind
   * to reach this constructor.
   */
  private DallanexPinUnlockBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomMaterialButton btnForgotPin, @NonNull CustomMaterialButton btnUnlock,
      @NonNull LinearLayout errorMessage, @NonNull ImageView imgClose,
      @NonNull TextInputLayout passwordLayout, @NonNull TextInputEditText pinEditText,
      @NonNull CustomTextView tvErrorMsg, @NonNull CustomTextView unlockDescription,
      @NonNull CustomTextView unlockTitle) {
    this.rootView = rootView;
    this.btnForgotPin = btnForgotPin;
    this.btnUnlock = btnUnlock;
    this.errorMessage = errorMessage;
    this.imgClose = imgClose;
    this.pinEditText = pinEditText;
    this.tvErrorMsg = tvErrorMsg;
    this.unlockDescription = unlockDescription;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DallanexPinUnlockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent here only resolves layout parameters. Attaching is done separately below, so bind
    // always receives the inflated root itself.
    View root = inflater.inflate(R.layout.dialog_dallanex_pin_unlock, parent, false);
    if (attachToParent) {
      // If attachToParent is true and parent is null, this fails with a NullPointerException
      // before any binding happens.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DallanexPinUnlockBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btnForgotPin;
      CustomMaterialButton btnForgotPin = ViewBindings.findChildViewById(rootView, id);
      if (btnForgotPin == null) {
        break missingId;
      }

      id = R.id.btnUnlock;
      CustomMaterialButton btnUnlock = ViewBindings.findChildViewById(rootView, id);
      if (btnUnlock == null) {
        break missingId;
      }

      id = R.id.errorMessage;
      LinearLayout errorMessage = ViewBindings.findChildViewById(rootView, id);
      if (errorMessage == null) {
        break missingId;
      }

      id = R.id.imgClose;
      ImageView imgClose = ViewBindings.findChildViewById(rootView, id);
      if (imgClose == null) {
        break missingId;
      }

      // passwordLayout is checked before pinEditText, so a layout lacking both reports
      // passwordLayout.
      id = R.id.passwordLayout;
      TextInputLayout passwordLayout = ViewBindings.findChildViewById(rootView, id);
      if (passwordLayout == null) {
        break missingId;
      }

      id = R.id.pinEditText;
      TextInputEditText pinEditText = ViewBindings.findChildViewById(rootView, id);
      if (pinEditText == null) {
        break missingId;
      }

      id = R.id.tvErrorMsg;
      CustomTextView tvErrorMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorMsg == null) {
        break missingId;
      }

      id = R.id.unlockDescription;
      CustomTextView unlockDescription = ViewBindings.findChildViewById(rootView, id);
      if (unlockDescription == null) {
        break missingId;
      }

      // unlockTitle is the last lookup. A layout missing only the title still throws, even though
      // no field exposes it.
      id = R.id.unlockTitle;
      CustomTextView unlockTitle = ViewBindings.findChildViewById(rootView, id);
      if (unlockTitle == null) {
        break missingId;
      }

      // The cast needs the layout's root element to be a RelativeLayout, which matches getRoot's
      // return type.
      return new DallanexPinUnlockBinding((RelativeLayout) rootView, btnForgotPin, btnUnlock,
          errorMessage, imgClose, passwordLayout, pinEditText, tvErrorMsg, unlockDescription,
          unlockTitle);
    }
    // The message names the resource of the first id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
