/*
 * Wraps an already-inflated access-mode options view so callers reach its child widgets through
 * typed final fields instead of repeated id lookups. The static bind method is the only way to
 * build an instance. It looks up eleven children under the given root in a fixed order. It then
 * either passes them all to the private constructor or throws, naming the first absent id. Callers
 * inflate the layout themselves and hand its root to bind.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CustomMaterialButton;
import com.dalteza.fusionapplication.customview.CustomRadioButton;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.london.fenchurch.R;

/**
 * Holds references only; every field is final and assigned once, so a binding always points at the
 * views that existed when bind ran.
 */
public final class AccessModeOptionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomTextView accessModeDescription;

  @NonNull
  public final CustomMaterialButton foregroundBtn;

  @NonNull
  public final CustomMaterialButton handsFreeBtn;

  @NonNull
  public final LinearLayout lightOption;

  @NonNull
  public final CustomRadioButton lightOptionRadio;

  @NonNull
  public final LinearLayout normalOption;

  @NonNull
  public final CustomRadioButton normalOptionRadio;

  @NonNull
  public final CustomMaterialButton screenOnBtn;

  /**
   * Private so that the only way to get an instance is through bind, after every required child
   * was found non-null.
   */
  private AccessModeOptionsBinding(@NonNull LinearLayout rootView,
      @NonNull CustomTextView accessModeDescription,
      @NonNull MaterialButtonToggleGroup buttonGroup,
      @NonNull CustomMaterialButton foregroundBtn,
      @NonNull CustomMaterialButton handsFreeBtn, @NonNull LinearLayout lightOption,
      @NonNull CustomTextView lightOptionLabel, @NonNull CustomRadioButton lightOptionRadio,
      @NonNull LinearLayout normalOption, @NonNull CustomTextView normalOptionLabel,
      @NonNull CustomRadioButton normalOptionRadio,
      @NonNull CustomMaterialButton screenOnBtn) {
    this.rootView = rootView;
    this.accessModeDescription = accessModeDescription;
    this.foregroundBtn = foregroundBtn;
    this.handsFreeBtn = handsFreeBtn;
    this.lightOption = lightOption;
    this.lightOptionRadio = lightOptionRadio;
    this.normalOption = normalOption;
    this.normalOptionRadio = normalOptionRadio;
    this.screenOnBtn = screenOnBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same view object that was passed to bind, typed as LinearLayout.
    return rootView;
  }

  @NonNull
  public static AccessModeOptionsBinding bind(@NonNull View rootView) {
    // Look up each required child; leave the block with the id of the first missing one.
    int id;
    missingId: {
      id = R.id.accessModeDescription;
      CustomTextView accessModeDescription = ViewBindings.findChildViewById(rootView, id);
      if (accessModeDescription == null) {
        break missingId;
      }

      id = R.id.buttonGroup;
      MaterialButtonToggleGroup buttonGroup = ViewBindings.findChildViewById(rootView, id);
      if (buttonGroup == null) {
        break missingId;
      }

      id = R.id.foregroundBtn;
      CustomMaterialButton foregroundBtn = ViewBindings.findChildViewById(rootView, id);
      if (foregroundBtn == null) {
        break missingId;
      }

      id = R.id.handsFreeBtn;
      CustomMaterialButton handsFreeBtn = ViewBindings.findChildViewById(rootView, id);
      if (handsFreeBtn == null) {
        break missingId;
      }

      id = R.id.lightOption;
      LinearLayout lightOption = ViewBindings.findChildViewById(rootView, id);
      if (lightOption == null) {
        break missingId;
      }

      id = R.id.lightOptionLabel;
      CustomTextView lightOptionLabel = ViewBindings.findChildViewById(rootView, id);
      if (lightOptionLabel == null) {
        break missingId;
      }

      id = R.id.lightOptionRadio;
      CustomRadioButton lightOptionRadio = ViewBindings.findChildViewById(rootView, id);
      if (lightOptionRadio == null) {
        break missingId;
      }

      id = R.id.normalOption;
      LinearLayout normalOption = ViewBindings.findChildViewById(rootView, id);
      if (normalOption == null) {
        break missingId;
      }

      id = R.id.normalOptionLabel;
      CustomTextView normalOptionLabel = ViewBindings.findChildViewById(rootView, id);
      if (normalOptionLabel == null) {
        break missingId;
      }

      id = R.id.normalOptionRadio;
      CustomRadioButton normalOptionRadio = ViewBindings.findChildViewById(rootView, id);
      if (normalOptionRadio == null) {
        break missingId;
      }

      id = R.id.screenOnBtn;
      CustomMaterialButton screenOnBtn = ViewBindings.findChildViewById(rootView, id);
      if (screenOnBtn == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all eleven lookups succeed, so a root of
      // another type throws ClassCastException rather than the missing-view error.
      return new AccessModeOptionsBinding((LinearLayout) rootView, accessModeDescription,
          buttonGroup, foregroundBtn, handsFreeBtn, lightOption, lightOptionLabel, lightOptionRadio,
          normalOption, normalOptionLabel, normalOptionRadio, screenOnBtn);
    }
    // getResourceName yields the full package:type/entry name. For example, the name ends in
    // id/screenOnBtn when only the last lookup failed. The call itself throws
    // Resources.NotFoundException if the id is unknown to the resources.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is raised here so that a layout lacking a required child fails at
    // bind time, instead of later when a @NonNull field would be dereferenced.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
