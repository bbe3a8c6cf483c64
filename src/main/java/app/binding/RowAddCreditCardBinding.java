/*
 * Binds the add-credit-card row, keeping only its LinearLayoutCompat root. bind requires a card
 * digits label and a credit card icon below the root and fails with the first missing id. Neither
 * child is exposed as a field, so callers reach them only through getRoot.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.dalteza.fusionapplication.customview.CustomTextView;
import com.london.fenchurch.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class RowAddCreditCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * Only the root is stored. The label and icon act as presence checks in bind.
   */
  private RowAddCreditCardBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull CustomTextView cardDigitsLabel, @NonNull ImageView creditCardIcon) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static RowAddCreditCardBinding bind(@NonNull View rootView) {
    int id;
    // The label is checked before the icon, so a layout missing both reports the label.
    missingId: {
      // A found view of the wrong type throws ClassCastException at the assignment, not the
      // missing-view error.
      id = R.id.cardDigitsLabel;
      CustomTextView cardDigitsLabel = ViewBindings.findChildViewById(rootView, id);
      if (cardDigitsLabel == null) {
        break missingId;
      }

      id = R.id.creditCardIcon;
      ImageView creditCardIcon = ViewBindings.findChildViewById(rootView, id);
      if (creditCardIcon == null) {
        break missingId;
      }

      // The root cast runs only after both children are found, so missing children are reported
      // before a wrongly typed root.
      return new RowAddCreditCardBinding((LinearLayoutCompat) rootView, cardDigitsLabel,
          creditCardIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
