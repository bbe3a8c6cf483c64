/*
 * Binds a LinearLayout row made of a CustomCheckBox and two CustomTextViews, one of them named as
 * a price view; bind looks each up by id and returns a binding holding all three, or throws before
 * any binding exists.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dalteza.fusionapplication.customview.CustomCheckBox;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.london.fenchurch.R;

public final class CheckBoxItemBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final CustomCheckBox checkBox;

  public final CustomTextView checkBoxLabel;

  public final CustomTextView priceView;

  private CheckBoxItemBinding(LinearLayout rootView, CustomCheckBox checkBox,
      CustomTextView checkBoxLabel, CustomTextView priceView) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.checkBoxLabel = checkBoxLabel;
    this.priceView = priceView;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * id always holds the id of the lookup in progress, so when a break leaves the labeled block the
   * error names the first absent view in checkBox, checkBoxLabel, priceView order, and the lookups
   * after it never run.
   */
  public static CheckBoxItemBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.checkBox;
      CustomCheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.checkBoxLabel;
      CustomTextView checkBoxLabel = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxLabel == null) {
        break missingId;
      }

      id = R.id.priceView;
      CustomTextView priceView = ViewBindings.findChildViewById(rootView, id);
      if (priceView == null) {
        break missingId;
      }

      // The cast needs the root to be a LinearLayout; any other root type throws
      // ClassCastException.
      return new CheckBoxItemBinding((LinearLayout) rootView, checkBox, checkBoxLabel, priceView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
