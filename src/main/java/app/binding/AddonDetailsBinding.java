/*
 * Binds an already inflated add-on details layout and exposes its title and cost text views under
 * a ConstraintLayout root. bind is the only entry point, and callers hand it a view that is
 * already inflated. It checks six ids in a fixed order and throws on the first one it cannot find.
 * When all six are found, it passes them to the private constructor, which keeps the root and the
 * two text views.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.dalteza.fusionapplication.customview.CustomTextView;
import com.london.fenchurch.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AddonDetailsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CustomTextView addonCost;

  @NonNull
  public final CustomTextView addonTitle;

  /**
   * Only the root and the two text views are stored. The barrier and the three guidelines are
   * consumed by bind's presence checks and are not kept.
   */
  private AddonDetailsBinding(@NonNull ConstraintLayout rootView, @NonNull CustomTextView addonCost,
      @NonNull CustomTextView addonTitle, @NonNull Barrier costBarrier,
      @NonNull Guideline costGuideline, @NonNull Guideline endGuideline,
      @NonNull Guideline startGuideline) {
    this.rootView = rootView;
    this.addonCost = addonCost;
    this.addonTitle = addonTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddonDetailsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.addonCost;
      CustomTextView addonCost = ViewBindings.findChildViewById(rootView, id);
      if (addonCost == null) {
        break missingId;
      }

      id = R.id.addonTitle;
      CustomTextView addonTitle = ViewBindings.findChildViewById(rootView, id);
      if (addonTitle == null) {
        break missingId;
      }

      // Layout helpers are required too, so a layout without costBarrier makes bind throw even
      // though the binding never exposes that view.
      id = R.id.costBarrier;
      Barrier costBarrier = ViewBindings.findChildViewById(rootView, id);
      if (costBarrier == null) {
        break missingId;
      }

      id = R.id.costGuideline;
      Guideline costGuideline = ViewBindings.findChildViewById(rootView, id);
      if (costGuideline == null) {
        break missingId;
      }

      id = R.id.endGuideline;
      Guideline endGuideline = ViewBindings.findChildViewById(rootView, id);
      if (endGuideline == null) {
        break missingId;
      }

      id = R.id.startGuideline;
      Guideline startGuideline = ViewBindings.findChildViewById(rootView, id);
      if (startGuideline == null) {
        break missingId;
      }

      // The cast needs the root element itself to be a ConstraintLayout. Any other root type
      // throws ClassCastException here, after every child check has passed.
      return new AddonDetailsBinding((ConstraintLayout) rootView, addonCost, addonTitle,
          costBarrier, costGuideline, endGuideline, startGuideline);
    }
    // id still holds the last value set before the break, so the message names the first view not
    // found. For example, if addonCost exists but addonTitle does not, the message carries
    // addonTitle's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
