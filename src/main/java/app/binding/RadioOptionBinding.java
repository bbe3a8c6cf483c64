/*
 * Binds a radio option row, a LinearLayout root holding a label and a radio button. The caller
 * inflates the layout and passes the root to bind, which requires both child IDs, checks the label
 * first, and throws with the resource name of the first ID it cannot find.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CustomRadioButton;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.london.fenchurch.R;

public final class RadioOptionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomTextView labelView;

  @NonNull
  public final CustomRadioButton radioButton;

  private RadioOptionBinding(@NonNull LinearLayout rootView, @NonNull CustomTextView labelView,
      @NonNull CustomRadioButton radioButton) {
    this.rootView = rootView;
    this.labelView = labelView;
    this.radioButton = radioButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RadioOptionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.labelView;
      CustomTextView labelView = ViewBindings.findChildViewById(rootView, id);
      if (labelView == null) {
        break missingId;
      }

      id = R.id.radioButton;
      CustomRadioButton radioButton = ViewBindings.findChildViewById(rootView, id);
      if (radioButton == null) {
        break missingId;
      }

      // The LinearLayout cast is reached only after both lookups succeed; a root of another type
      // fails here with ClassCastException instead of a missing-ID message.
      return new RadioOptionBinding((LinearLayout) rootView, labelView, radioButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
