/*
 * Binds a MaterialButtonToggleGroup holding three buttons and exposes them as lowButton,
 * normalButton and veryLowButton. bind casts the root to the group type first, then looks up each
 * button by id. A missing button ends in a NullPointerException that names its resource.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;

import com.dalteza.fusionapplication.customview.CustomMaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.london.fenchurch.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ToggleButtonGroupBinding implements ViewBinding {
  @NonNull
  private final MaterialButtonToggleGroup rootView;

  @NonNull
  public final CustomMaterialButton lowButton;

  @NonNull
  public final CustomMaterialButton normalButton;

  @NonNull
  public final CustomMaterialButton veryLowButton;

  /**
   * The field names reorder the words of the ids: buttonLow goes to lowButton, buttonNormal to
   * normalButton and buttonVeryLow to veryLowButton.
   */
  private ToggleButtonGroupBinding(@NonNull MaterialButtonToggleGroup rootView,
      @NonNull MaterialButtonToggleGroup toggleButtonGroup,
      @NonNull CustomMaterialButton buttonLow, @NonNull CustomMaterialButton buttonNormal,
      @NonNull CustomMaterialButton buttonVeryLow) {
    this.rootView = rootView;
    this.lowButton = buttonLow;
    this.normalButton = buttonNormal;
    this.veryLowButton = buttonVeryLow;
  }

  @Override
  @NonNull
  public MaterialButtonToggleGroup getRoot() {
    return rootView;
  }

  @NonNull
  public static ToggleButtonGroupBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to report its resource name.
    int id;
    missingId: {
      // Because this cast comes before the lookups, a root that is not a MaterialButtonToggleGroup
      // throws ClassCastException before any button is checked.
      MaterialButtonToggleGroup toggleButtonGroup = (MaterialButtonToggleGroup) rootView;
      id = R.id.buttonLow;
      CustomMaterialButton buttonLow = ViewBindings.findChildViewById(rootView, id);
      if (buttonLow == null) {
        break missingId;
      }

      id = R.id.buttonNormal;
      CustomMaterialButton buttonNormal = ViewBindings.findChildViewById(rootView, id);
      if (buttonNormal == null) {
        break missingId;
      }

      // The lookup order is low, normal, very low. With both buttonNormal and buttonVeryLow
      // missing, only buttonNormal is reported, because the block exits at the first failure.
      id = R.id.buttonVeryLow;
      CustomMaterialButton buttonVeryLow = ViewBindings.findChildViewById(rootView, id);
      if (buttonVeryLow == null) {
        break missingId;
      }

      return new ToggleButtonGroupBinding((MaterialButtonToggleGroup) rootView, toggleButtonGroup,
          buttonLow, buttonNormal, buttonVeryLow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

}
