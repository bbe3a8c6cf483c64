/*
 * Binds a ConstraintLayout that shows an event description text along with a heading text, a
 * divider and two guidelines. bind requires all five children to be found by id, in the order
 * aboutTv, divider, endGuideline, eventDescription, startGuideline. It throws a
 * NullPointerException naming the first one missing. Only the description text is exposed as a
 * field.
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

public final class EventDescriptionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CustomTextView eventDescription;

  private EventDescriptionBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomTextView aboutTv, @NonNull View divider, @NonNull Guideline endGuideline,
      @NonNull CustomTextView eventDescription, @NonNull Guideline startGuideline) {
    this.rootView = rootView;
    this.eventDescription = eventDescription;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EventDescriptionBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to report its resource name.
    int id;
    missingId: {
      id = R.id.aboutTv;
      CustomTextView aboutTv = ViewBindings.findChildViewById(rootView, id);
      if (aboutTv == null) {
        break missingId;
      }

      id = R.id.divider;
      // The divider is looked up as a plain View, so any view type carrying the divider id passes
      // this check.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.endGuideline;
      // Guidelines must carry their ids in this layout too; if endGuideline is absent, id holds
      // R.id.endGuideline at the break and the message names it.
      Guideline endGuideline = ViewBindings.findChildViewById(rootView, id);
      if (endGuideline == null) {
        break missingId;
      }

      id = R.id.eventDescription;
      CustomTextView eventDescription = ViewBindings.findChildViewById(rootView, id);
      if (eventDescription == null) {
        break missingId;
      }

      id = R.id.startGuideline;
      Guideline startGuideline = ViewBindings.findChildViewById(rootView, id);
      if (startGuideline == null) {
        break missingId;
      }

      // The root is cast only here, after every child lookup, so a root of another type fails with
      // ClassCastException rather than the missing-view message.
      return new EventDescriptionBinding((ConstraintLayout) rootView, aboutTv, divider,
          endGuideline, eventDescription, startGuideline);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

}
