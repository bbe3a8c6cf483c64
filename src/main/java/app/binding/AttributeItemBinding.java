/*
 * Wraps an inflated LinearLayout row and exposes its two text children, amount and title, as typed
 * fields. Callers pass an already inflated root to bind. bind looks up both children by id and
 * either returns a binding or throws a NullPointerException naming the first id it could not find.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.dalteza.fusionapplication.customview.CustomTextView;
import com.london.fenchurch.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AttributeItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomTextView amountView;

  @NonNull
  public final CustomTextView titleView;

  private AttributeItemBinding(@NonNull LinearLayout rootView,
      @NonNull CustomTextView attributeAmountView, @NonNull CustomTextView attributeTitleView) {
    this.rootView = rootView;
    this.amountView = attributeAmountView;
    this.titleView = attributeTitleView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AttributeItemBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to report its resource name.
    int id;
    missingId: {
      id = R.id.attributeAmountView;
      CustomTextView attributeAmountView = ViewBindings.findChildViewById(rootView, id);
      if (attributeAmountView == null) {
        break missingId;
      }

      // If the amount view was found but this lookup fails, id now holds R.id.attributeTitleView,
      // so the thrown message names that resource and not the amount view.
      id = R.id.attributeTitleView;
      CustomTextView attributeTitleView = ViewBindings.findChildViewById(rootView, id);
      if (attributeTitleView == null) {
        break missingId;
      }

      // The root is cast only after both children are found, so a root that is not a LinearLayout
      // fails here with a ClassCastException rather than the missing-view message.
      return new AttributeItemBinding((LinearLayout) rootView, attributeAmountView,
          attributeTitleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

}
