/*
 * Binds a card layout's icon rows and text labels to typed final fields, so callers skip repeated
 * view lookups. The static bind method is the only way to build an instance: it finds each child
 * by resource id, stops at the first one that is absent, and throws with that id's resource name.
 * getRoot returns the view passed to bind, so that view must actually be a CardView.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.fusionapplication.customview.HeaderWithIconView;
import com.london.fenchurch.R;

public final class BookingSummaryBinding implements ViewBinding {
  @NonNull
  private final CardView root;

  @NonNull
  public final HeaderWithIconView endTimeRow;

  @NonNull
  public final CustomTextView referenceLabel;

  @NonNull
  public final HeaderWithIconView startTimeRow;

  @NonNull
  public final CustomTextView statusLabel;

  @NonNull
  public final HeaderWithIconView visitTypeRow;

  /**
   * Private so that bind, which checks every view first, is the only caller; each argument is
   * already non-null when it arrives here.
   */
  private BookingSummaryBinding(@NonNull CardView root, @NonNull HeaderWithIconView endTimeRow,
      @NonNull CustomTextView referenceLabel, @NonNull HeaderWithIconView startTimeRow,
      @NonNull CustomTextView statusLabel, @NonNull HeaderWithIconView visitTypeRow) {
    this.root = root;
    this.endTimeRow = endTimeRow;
    this.referenceLabel = referenceLabel;
    this.startTimeRow = startTimeRow;
    this.statusLabel = statusLabel;
    this.visitTypeRow = visitTypeRow;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return root;
  }

  @NonNull
  public static BookingSummaryBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The labeled block lets any failed lookup jump past the return to the shared throw below,
    // with id still holding the failing resource id; for example, if referenceLabel is absent, the
    // message names referenceLabel and the three later lookups never run.
    missingId: {
      id = R.id.endTimeRow;
      HeaderWithIconView endTimeRow = ViewBindings.findChildViewById(rootView, id);
      if (endTimeRow == null) {
        break missingId;
      }

      id = R.id.referenceLabel;
      CustomTextView referenceLabel = ViewBindings.findChildViewById(rootView, id);
      if (referenceLabel == null) {
        break missingId;
      }

      id = R.id.startTimeRow;
      HeaderWithIconView startTimeRow = ViewBindings.findChildViewById(rootView, id);
      if (startTimeRow == null) {
        break missingId;
      }

      id = R.id.statusLabel;
      CustomTextView statusLabel = ViewBindings.findChildViewById(rootView, id);
      if (statusLabel == null) {
        break missingId;
      }

      id = R.id.visitTypeRow;
      HeaderWithIconView visitTypeRow = ViewBindings.findChildViewById(rootView, id);
      if (visitTypeRow == null) {
        break missingId;
      }

      return new BookingSummaryBinding((CardView) rootView, endTimeRow, referenceLabel, startTimeRow,
          statusLabel, visitTypeRow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
