/*
 * Gives typed access to a LinearLayout that holds a check box and its text label. bind finds both
 * children under the given root in a fixed order, check box first. It throws a
 * NullPointerException naming the first id it cannot find, so a layout missing both reports only
 * the check box.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.dalteza.fusionapplication.customview.CustomCheckBox;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.london.fenchurch.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CheckBoxLabelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomCheckBox checkBox;

  @NonNull
  public final CustomTextView labelView;

  private CheckBoxLabelBinding(@NonNull LinearLayout rootView, @NonNull CustomCheckBox checkBox,
      @NonNull CustomTextView labelView) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.labelView = labelView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CheckBoxLabelBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to report its resource name.
    int id;
    missingId: {
      id = R.id.checkBox;
      CustomCheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.labelView;
      CustomTextView labelView = ViewBindings.findChildViewById(rootView, id);
      if (labelView == null) {
        break missingId;
      }

      return new CheckBoxLabelBinding((LinearLayout) rootView, checkBox, labelView);
    }
    // getResourceName turns the int id into its full resource name, for example one ending in
    // id/labelView when only the label is absent, and that name is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

}
