/*
 * Binds the delivery fields layout and exposes a container for custom fields plus a location row
 * and a time row. Each row has a text view, an arrow image and a ConstraintLayout Group. bind
 * checks eleven ids in order, including two labels and two guidelines that the binding does not
 * keep, and throws naming the first absent one. Callers supply an already inflated view whose root
 * is a ConstraintLayout.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;

import com.dalteza.fusionapplication.customview.CustomTextView;
import com.london.fenchurch.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DeliveryFieldsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * customFieldsContainer is a LinearLayout, a ViewGroup, so child views can be added to it after
   * binding.
   */
  @NonNull
  public final LinearLayout customFieldsContainer;

  @NonNull
  public final ImageView deliveryLocationArrow;

  /**
   * A Group is a ConstraintLayout helper that applies its visibility to the views it references in
   * the layout. Changing this group's visibility changes all of those views together.
   */
  @NonNull
  public final Group deliveryLocationGroup;

  @NonNull
  public final CustomTextView deliveryLocationView;

  @NonNull
  public final ImageView deliveryTimeArrow;

  @NonNull
  public final Group deliveryTimeGroup;

  @NonNull
  public final CustomTextView deliveryTimeView;

  /**
   * deliveryLocationLabel, deliveryTimeLabel and both guidelines are not stored. They exist here
   * only as requirements that bind checks.
   */
  private DeliveryFieldsBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout customFieldsContainer, @NonNull ImageView deliveryLocationArrow,
      @NonNull Group deliveryLocationGroup, @NonNull CustomTextView deliveryLocationLabel,
      @NonNull CustomTextView deliveryLocationView, @NonNull ImageView deliveryTimeArrow,
      @NonNull Group deliveryTimeGroup, @NonNull CustomTextView deliveryTimeLabel,
      @NonNull CustomTextView deliveryTimeView, @NonNull Guideline endGuideline,
      @NonNull Guideline startGuideline) {
    this.rootView = rootView;
    this.customFieldsContainer = customFieldsContainer;
    this.deliveryLocationArrow = deliveryLocationArrow;
    this.deliveryLocationGroup = deliveryLocationGroup;
    this.deliveryLocationView = deliveryLocationView;
    this.deliveryTimeArrow = deliveryTimeArrow;
    this.deliveryTimeGroup = deliveryTimeGroup;
    this.deliveryTimeView = deliveryTimeView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeliveryFieldsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // customFieldsContainer is checked first, so a root with none of these views reports
      // customFieldsContainer.
      id = R.id.customFieldsContainer;
      LinearLayout customFieldsContainer = ViewBindings.findChildViewById(rootView, id);
      if (customFieldsContainer == null) {
        break missingId;
      }

      id = R.id.deliveryLocationArrow;
      ImageView deliveryLocationArrow = ViewBindings.findChildViewById(rootView, id);
      if (deliveryLocationArrow == null) {
        break missingId;
      }

      id = R.id.deliveryLocationGroup;
      Group deliveryLocationGroup = ViewBindings.findChildViewById(rootView, id);
      if (deliveryLocationGroup == null) {
        break missingId;
      }

      // For each row the label is looked up after its group and before its value view. A layout
      // lacking both deliveryLocationLabel and deliveryLocationView therefore reports the label.
      id = R.id.deliveryLocationLabel;
      CustomTextView deliveryLocationLabel = ViewBindings.findChildViewById(rootView, id);
      if (deliveryLocationLabel == null) {
        break missingId;
      }

      id = R.id.deliveryLocationView;
      CustomTextView deliveryLocationView = ViewBindings.findChildViewById(rootView, id);
      if (deliveryLocationView == null) {
        break missingId;
      }

      id = R.id.deliveryTimeArrow;
      ImageView deliveryTimeArrow = ViewBindings.findChildViewById(rootView, id);
      if (deliveryTimeArrow == null) {
        break missingId;
      }

      id = R.id.deliveryTimeGroup;
      Group deliveryTimeGroup = ViewBindings.findChildViewById(rootView, id);
      if (deliveryTimeGroup == null) {
        break missingId;
      }

      id = R.id.deliveryTimeLabel;
      CustomTextView deliveryTimeLabel = ViewBindings.findChildViewById(rootView, id);
      if (deliveryTimeLabel == null) {
        break missingId;
      }

      id = R.id.deliveryTimeView;
      CustomTextView deliveryTimeView = ViewBindings.findChildViewById(rootView, id);
      if (deliveryTimeView == null) {
        break missingId;
      }

      // Guidelines are checked last, with endGuideline before startGuideline. A layout missing
      // only a guideline still throws.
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

      // The root cast runs only after all eleven lookups succeed. A non-ConstraintLayout root
      // throws ClassCastException rather than the missing-view exception.
      return new DeliveryFieldsBinding((ConstraintLayout) rootView, customFieldsContainer,
          deliveryLocationArrow, deliveryLocationGroup, deliveryLocationLabel,
          deliveryLocationView, deliveryTimeArrow, deliveryTimeGroup, deliveryTimeLabel,
          deliveryTimeView, endGuideline, startGuideline);
    }
    // Converts the failing id to its resource name, so the message shows which of the eleven
    // expected views is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
