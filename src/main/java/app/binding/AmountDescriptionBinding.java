/*
 * Wraps an already inflated layout whose root is a LinearLayoutCompat and exposes its three
 * CustomTextView children as final fields. The only way to get an instance is bind. It looks up
 * each child by id in a fixed order and either builds the binding or throws, so every instance has
 * all three views set. There is no inflate method here, so callers inflate the layout themselves
 * and pass in its root.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CustomTextView;
import com.london.fenchurch.R;

public final class AmountDescriptionBinding implements ViewBinding {
  private final LinearLayoutCompat rootView;

  public final CustomTextView amountView;

  public final CustomTextView descriptionView;

  public final CustomTextView titleView;

  /**
   * Parameters carry the layout id names while the fields use View-suffixed names, and the
   * arguments are positional: bind must pass them in this order.
   */
  private AmountDescriptionBinding(LinearLayoutCompat rootView, CustomTextView amountLabel,
      CustomTextView descriptionLabel, CustomTextView titleLabel) {
    this.rootView = rootView;
    this.amountView = amountLabel;
    this.descriptionView = descriptionLabel;
    this.titleView = titleLabel;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static AmountDescriptionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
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

      id = R.id.titleLabel;
      CustomTextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      // The cast runs only after all three lookups succeed, so a root of another type throws
      // ClassCastException here and not the missing-view exception.
      return new AmountDescriptionBinding((LinearLayoutCompat) rootView, amountLabel,
          descriptionLabel, titleLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
