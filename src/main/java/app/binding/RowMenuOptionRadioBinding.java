/*
 * Binds a menu option row laid out in a LinearLayout: a radio button, its label and a price text.
 * bind resolves the three children below the given view, casts the root and returns a binding. It
 * throws a NullPointerException naming the first id not found. There is no inflate method, so
 * callers inflate the row elsewhere and pass its root.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.dalteza.fusionapplication.customview.CustomRadioButton;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.london.fenchurch.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class RowMenuOptionRadioBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The price and the label are different views, each found by its own id.
   */
  @NonNull
  public final CustomTextView priceView;

  @NonNull
  public final CustomRadioButton radioButton;

  @NonNull
  public final CustomTextView radioButtonLabel;

  private RowMenuOptionRadioBinding(@NonNull LinearLayout rootView, @NonNull CustomTextView priceView,
      @NonNull CustomRadioButton radioButton, @NonNull CustomTextView radioButtonLabel) {
    this.rootView = rootView;
    this.priceView = priceView;
    this.radioButton = radioButton;
    this.radioButtonLabel = radioButtonLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowMenuOptionRadioBinding bind(@NonNull View rootView) {
    int id;
    // Checks run price, radio button, then label. The id of the first null result becomes the
    // error message.
    missingId: {
      id = R.id.priceView;
      CustomTextView priceView = ViewBindings.findChildViewById(rootView, id);
      if (priceView == null) {
        break missingId;
      }

      id = R.id.radioButton;
      // A view under this id that is not a CustomRadioButton throws ClassCastException instead of
      // the missing-view error.
      CustomRadioButton radioButton = ViewBindings.findChildViewById(rootView, id);
      if (radioButton == null) {
        break missingId;
      }

      id = R.id.radioButtonLabel;
      CustomTextView radioButtonLabel = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonLabel == null) {
        break missingId;
      }

      // The LinearLayout cast comes after all lookups, so a missing child is reported before a
      // wrong root type.
      return new RowMenuOptionRadioBinding((LinearLayout) rootView, priceView, radioButton,
          radioButtonLabel);
    }
    // Reached only through a break, so id always holds the id whose lookup came back null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
