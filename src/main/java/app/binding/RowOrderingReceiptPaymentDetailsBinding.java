/*
 * Binds the payment details row of an order receipt. It exposes the amount paid, the payment info
 * text, the payment type icon and the total label under a ConstraintLayout root. bind resolves
 * four children in a fixed order and, on the first null, jumps past the return to a throw naming
 * that id.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalteza.fusionapplication.customview.CustomTextView;
import com.london.fenchurch.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Has no inflate method; it is built only from an existing root passed to bind.
 */
public final class RowOrderingReceiptPaymentDetailsBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout, so callers of getRoot get that type without casting.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CustomTextView amountPaidField;

  @NonNull
  public final CustomTextView paymentInfo;

  @NonNull
  public final ImageView paymentTypeIcon;

  @NonNull
  public final CustomTextView totalLabel;

  /**
   * The fourth argument comes from the tvLabel id but is stored as totalLabel, so renaming that id
   * only changes bind.
   */
  private RowOrderingReceiptPaymentDetailsBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomTextView amountPaidField, @NonNull CustomTextView paymentInfo,
      @NonNull ImageView paymentTypeIcon, @NonNull CustomTextView tvLabel) {
    this.rootView = rootView;
    this.amountPaidField = amountPaidField;
    this.paymentInfo = paymentInfo;
    this.paymentTypeIcon = paymentTypeIcon;
    this.totalLabel = tvLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowOrderingReceiptPaymentDetailsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its resource name.
    int id;
    // Breaking out of this block skips the return and lands on the throw, with id set to the
    // lookup that failed.
    missingId: {
      id = R.id.amountPaidField;
      CustomTextView amountPaidField = ViewBindings.findChildViewById(rootView, id);
      if (amountPaidField == null) {
        break missingId;
      }

      id = R.id.paymentInfo;
      CustomTextView paymentInfo = ViewBindings.findChildViewById(rootView, id);
      if (paymentInfo == null) {
        break missingId;
      }

      id = R.id.paymentTypeIcon;
      // The field is typed ImageView, so any ImageView subclass under this id passes the
      // assignment.
      ImageView paymentTypeIcon = ViewBindings.findChildViewById(rootView, id);
      if (paymentTypeIcon == null) {
        break missingId;
      }

      // The id name differs from the field name totalLabel, so a layout search for totalLabel will
      // not find this view.
      id = R.id.tvLabel;
      CustomTextView tvLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout. Any other root type throws ClassCastException, not
      // the missing-view message.
      return new RowOrderingReceiptPaymentDetailsBinding((ConstraintLayout) rootView, amountPaidField, paymentInfo,
          paymentTypeIcon, tvLabel);
    }
    // Only reached after a break. Each step assigns id before its lookup, so the name is that of
    // the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
