/*
 * Binds a LinearLayout that holds a date text and a time text. bind finds both texts under the
 * root and passes the root in twice, once as the root and once as container, so both fields refer
 * to the same view.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CustomTextView;
import com.london.fenchurch.R;

public final class EventDateTimeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as the root, kept as a separate field.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final CustomTextView eventDate;

  @NonNull
  public final CustomTextView eventTime;

  private EventDateTimeBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout container,
      @NonNull CustomTextView eventDate, @NonNull CustomTextView eventTime) {
    this.rootView = rootView;
    this.container = container;
    this.eventDate = eventDate;
    this.eventTime = eventTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EventDateTimeBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.eventDateTv;
      CustomTextView eventDate = ViewBindings.findChildViewById(rootView, id);
      if (eventDate == null) {
        break missingId;
      }

      // The root is cast rather than looked up because findChildViewById never matches rootView
      // itself. This cast sits after the date lookup, so a missing date view is reported before a
      // wrong root type.
      LinearLayout container = (LinearLayout)rootView;

      id = R.id.eventTimeTv;
      CustomTextView eventTime = ViewBindings.findChildViewById(rootView, id);
      if (eventTime == null) {
        break missingId;
      }

      return new EventDateTimeBinding(container, container, eventDate, eventTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
