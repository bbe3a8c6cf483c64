/*
 * Binds a payment summary layout with a LinearLayoutCompat root to its amount, description and
 * expiry labels. bind finds the three labels by ID in that order and builds the binding. If it
 * cannot find a label, it throws NullPointerException naming the first one missing. getRoot
 * returns the root passed in.
 */
package app.binding;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CustomTextView;
import com.london.fenchurch.R;

@SuppressLint("NonConstantResourceId")
public final class PaymentSummaryBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat root;

  @NonNull
  public final CustomTextView amountLabel;

  @NonNull
  public final CustomTextView descriptionLabel;

  @NonNull
  public final CustomTextView expiryLabel;

  private PaymentSummaryBinding(@NonNull LinearLayoutCompat root,
      @NonNull CustomTextView amountLabel, @NonNull CustomTextView descriptionLabel,
      @NonNull CustomTextView expiryLabel) {
    this.root = root;
    this.amountLabel = amountLabel;
    this.descriptionLabel = descriptionLabel;
    this.expiryLabel = expiryLabel;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return root;
  }

  /**
   * rootView must be a LinearLayoutCompat; a root of another type passes all three lookups and
   * then fails the cast with ClassCastException.
   */
  @NonNull
  public static PaymentSummaryBinding bind(@NonNull View rootView) {
    // Breaks out to the error below at the first missing child view.
    int id;
    missingId: {
      id = R.id.amountLabel;
      CustomTextView amountLabel = ViewBindings.findChildViewById(rootView, id);
      if (amountLabel == null) {
        break missingId;
      }

      id = R.id.descriptionLabel;
      CustomTextView descriptionLabel = ViewBindings.findChildViewById(rootView, id);
      if (descriptionLabel == null) {
        break missingId;
      }

      id = R.id.expiryLabel;
      CustomTextView expiryLabel = ViewBindings.findChildViewById(rootView, id);
      if (expiryLabel == null) {
        break missingId;
      }

      return new PaymentSummaryBinding((LinearLayoutCompat) rootView, amountLabel, descriptionLabel,
          expiryLabel);
    }
    // Reached only through a break, when id still holds the last ID tried; if amountLabel and
    // descriptionLabel are found but expiryLabel is not, the message names expiryLabel.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
