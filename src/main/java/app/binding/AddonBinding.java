/*
 * Binds a ConstraintLayout-rooted view that shows an add-on's title, option and cost in three text
 * views. bind checks five ids in a fixed order: the three text views and then two guidelines. It
 * stops at the first one it cannot find and throws with that id's resource name.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.dalteza.fusionapplication.customview.CustomTextView;
import com.london.fenchurch.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AddonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CustomTextView addonCost;

  @NonNull
  public final CustomTextView addonOption;

  @NonNull
  public final CustomTextView addonTitle;

  /**
   * The two guidelines are accepted but not stored; bind asks for them only so that a layout
   * lacking either one fails to bind.
   */
  private AddonBinding(@NonNull ConstraintLayout rootView, @NonNull CustomTextView addonCost,
      @NonNull CustomTextView addonOption, @NonNull CustomTextView addonTitle,
      @NonNull Guideline endGuideline, @NonNull Guideline startGuideline) {
    this.rootView = rootView;
    this.addonCost = addonCost;
    this.addonOption = addonOption;
    this.addonTitle = addonTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddonBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup assigns id before searching, so a break leaves id at the failed lookup. For
    // example, if addonTitle is absent, the message names addonTitle even though addonCost and
    // addonOption were already found.
    missingId: {
      id = R.id.addonCost;
      CustomTextView addonCost = ViewBindings.findChildViewById(rootView, id);
      if (addonCost == null) {
        break missingId;
      }

      id = R.id.addonOption;
      CustomTextView addonOption = ViewBindings.findChildViewById(rootView, id);
      if (addonOption == null) {
        break missingId;
      }

      id = R.id.addonTitle;
      CustomTextView addonTitle = ViewBindings.findChildViewById(rootView, id);
      if (addonTitle == null) {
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

      return new AddonBinding((ConstraintLayout) rootView, addonCost, addonOption, addonTitle,
          endGuideline, startGuideline);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
