/*
 * Wraps a request card's views in a binding that exposes its two buttons, two icon rows, header
 * image view and two labels as final fields. bind looks up ten children of the given root in a
 * fixed order and throws on the first one that is absent, naming it by resource name. The divider
 * and both guidelines must also be present for bind to succeed, although callers reach only the
 * fields the class declares. The root view itself is cast to CardView and returned by getRoot.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.AdjustableImageHeaderView;
import com.dalteza.fusionapplication.customview.CustomMaterialButton;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.fusionapplication.customview.HeaderWithIconView;
import com.london.fenchurch.R;

public final class CancelRequestBinding implements ViewBinding {
  @NonNull
  private final CardView root;

  @NonNull
  public final CustomMaterialButton cancelRequestBtn;

  @NonNull
  public final HeaderWithIconView cancellationRow;

  @NonNull
  public final AdjustableImageHeaderView imageHeaderView;

  @NonNull
  public final HeaderWithIconView requestDateRow;

  @NonNull
  public final CustomTextView requestIdLabel;

  @NonNull
  public final CustomTextView requestStatusLabel;

  @NonNull
  public final CustomMaterialButton viewDetailsBtn;

  /**
   * Takes every looked-up view, including the divider and guidelines, in the same order bind finds
   * them; only the declared fields are kept.
   */
  private CancelRequestBinding(@NonNull CardView root,
      @NonNull CustomMaterialButton cancelRequestBtn,
      @NonNull HeaderWithIconView cancellationRow, @NonNull View divider,
      @NonNull Guideline guidelineEnd, @NonNull Guideline guidelineStart,
      @NonNull AdjustableImageHeaderView imageHeaderView,
      @NonNull HeaderWithIconView requestDateRow, @NonNull CustomTextView requestIdLabel,
      @NonNull CustomTextView requestStatusLabel, @NonNull CustomMaterialButton viewDetailsBtn) {
    this.root = root;
    this.cancelRequestBtn = cancelRequestBtn;
    this.cancellationRow = cancellationRow;
    this.imageHeaderView = imageHeaderView;
    this.requestDateRow = requestDateRow;
    this.requestIdLabel = requestIdLabel;
    this.requestStatusLabel = requestStatusLabel;
    this.viewDetailsBtn = viewDetailsBtn;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return root;
  }

  @NonNull
  public static CancelRequestBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Each lookup sets id before searching, so a break leaves id on the view that was not found;
    // the first missing view in this order is the one reported, e.g. a layout lacking both
    // guidelines reports guidelineEnd.
    missingId: {
      id = R.id.cancelRequestBtn;
      CustomMaterialButton cancelRequestBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelRequestBtn == null) {
        break missingId;
      }

      id = R.id.cancellationRow;
      HeaderWithIconView cancellationRow = ViewBindings.findChildViewById(rootView, id);
      if (cancellationRow == null) {
        break missingId;
      }

      // The divider is looked up as a plain View, so any view type with this id satisfies the
      // check.
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // Guideline lookups rely on the generic return type of findChildViewById; a view with this
      // id but of another type fails at this assignment with ClassCastException rather than taking
      // the break.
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

      id = R.id.imageHeaderView;
      AdjustableImageHeaderView imageHeaderView = ViewBindings.findChildViewById(rootView, id);
      if (imageHeaderView == null) {
        break missingId;
      }

      id = R.id.requestDateRow;
      HeaderWithIconView requestDateRow = ViewBindings.findChildViewById(rootView, id);
      if (requestDateRow == null) {
        break missingId;
      }

      id = R.id.requestIdLabel;
      CustomTextView requestIdLabel = ViewBindings.findChildViewById(rootView, id);
      if (requestIdLabel == null) {
        break missingId;
      }

      id = R.id.requestStatusLabel;
      CustomTextView requestStatusLabel = ViewBindings.findChildViewById(rootView, id);
      if (requestStatusLabel == null) {
        break missingId;
      }

      id = R.id.viewDetailsBtn;
      CustomMaterialButton viewDetailsBtn = ViewBindings.findChildViewById(rootView, id);
      if (viewDetailsBtn == null) {
        break missingId;
      }

      // The cast to CardView runs only after all ten lookups succeed, so a wrong root type
      // surfaces as ClassCastException, not as the missing-view error.
      return new CancelRequestBinding((CardView) rootView, cancelRequestBtn, cancellationRow, divider,
          guidelineEnd, guidelineStart, imageHeaderView, requestDateRow, requestIdLabel,
          requestStatusLabel, viewDetailsBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
