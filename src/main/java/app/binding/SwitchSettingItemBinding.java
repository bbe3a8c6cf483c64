/*
 * Binds a settings row that pairs a text label with a switch under a LinearLayout root. bind looks
 * up the label, then the switch, and throws a NullPointerException naming the first missing id. It
 * casts the root only after both children are found.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CustomTextView;
import com.london.fenchurch.R;

public final class SwitchSettingItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomTextView label;

  /**
   * Typed as SwitchCompat, so a framework Switch under this id fails the assignment with
   * ClassCastException.
   */
  @NonNull
  public final SwitchCompat switchButton;

  private SwitchSettingItemBinding(@NonNull LinearLayout rootView, @NonNull CustomTextView label, @NonNull SwitchCompat switchButton) {
    this.rootView = rootView;
    this.label = label;
    this.switchButton = switchButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SwitchSettingItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The label is checked first, so a row missing both views reports the label id.
      id = R.id.label;
      CustomTextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.switchButton;
      SwitchCompat switchButton = ViewBindings.findChildViewById(rootView, id);
      if (switchButton == null) {
        break missingId;
      }

      return new SwitchSettingItemBinding((LinearLayout) rootView, label, switchButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
