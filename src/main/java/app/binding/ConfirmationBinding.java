/*
 * Binds the views of a confirmation screen that has a ConstraintLayout root. bind looks up six
 * children by ID in order and fails with a NullPointerException naming the first one it cannot
 * find. Otherwise it passes them to the private constructor, which keeps three text views as
 * public fields alongside the root.
 */
package app.binding;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CustomTextView;
import com.london.fenchurch.R;

@SuppressLint("NonConstantResourceId")
public final class ConfirmationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final CustomTextView bookingReference;

  @NonNull
  public final CustomTextView confirmationTitle;

  @NonNull
  public final CustomTextView statusInfo;

  /**
   * The divider, rootLayout and guideline parameters make bind require those views as well, while
   * the binding keeps only the root and three text views.
   */
  private ConfirmationBinding(@NonNull ConstraintLayout root,
      @NonNull CustomTextView bookingReference, @NonNull CustomTextView confirmationTitle,
      @NonNull View divider, @NonNull ConstraintLayout rootLayout, @NonNull Guideline guidelineEnd,
      @NonNull Guideline guidelineStart, @NonNull CustomTextView statusInfo) {
    this.root = root;
    this.bookingReference = bookingReference;
    this.confirmationTitle = confirmationTitle;
    this.statusInfo = statusInfo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ConfirmationBinding bind(@NonNull View rootView) {
    // Breaks out to the error below at the first missing child view.
    int id;
    missingId: {
      id = R.id.bookingReference;
      CustomTextView bookingReference = ViewBindings.findChildViewById(rootView, id);
      if (bookingReference == null) {
        break missingId;
      }

      id = R.id.confirmationTitle;
      CustomTextView confirmationTitle = ViewBindings.findChildViewById(rootView, id);
      if (confirmationTitle == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // The root is cast here rather than searched for, since the lookups search beneath rootView.
      // The cast runs after the first three lookups, so a missing bookingReference,
      // confirmationTitle or divider is reported before a root that is not a ConstraintLayout
      // raises ClassCastException.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.guidelineEnd;
      Guideline guidelineEnd = ViewBindings.findChildViewById(rootView, id);
      if (guidelineEnd == null) {
        break missingId;
      }

      id = R.id.guidelineStart;
      Guideline guidelineStart = ViewBindings.findChildViewById(rootView, id);
      if (guidelineStart == null) {
        break missingId;
      }

      id = R.id.statusInfo;
      CustomTextView statusInfo = ViewBindings.findChildViewById(rootView, id);
      if (statusInfo == null) {
        break missingId;
      }

      return new ConfirmationBinding((ConstraintLayout) rootView, bookingReference,
          confirmationTitle, divider, rootLayout, guidelineEnd, guidelineStart, statusInfo);
    }
    // getResourceName turns the numeric ID left in id into its package:type/name form for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
