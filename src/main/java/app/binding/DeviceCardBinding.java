/*
 * Binds a CardView root holding four text labels and a logoBluetooth image, exposing the four
 * labels as typed fields. Here the root is cast to CardView before any lookup, so a root of the
 * wrong type fails with ClassCastException even when every child is present. bind then looks up
 * five children in order and throws, naming the first one missing.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CustomTextView;
import com.london.fenchurch.R;

public final class DeviceCardBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CustomTextView labelCount;

  @NonNull
  public final CustomTextView labelRegisteredDate;

  @NonNull
  public final CustomTextView labelSubtitle;

  @NonNull
  public final CustomTextView labelTitle;

  /**
   * Private; only bind calls it, after all five children are confirmed present.
   */
  private DeviceCardBinding(@NonNull CardView rootView, @NonNull CardView cardView,
      @NonNull CustomTextView labelCount,
      @NonNull CustomTextView labelRegisteredDate, @NonNull CustomTextView labelSubtitle,
      @NonNull CustomTextView labelTitle, @NonNull ImageView logoBluetooth) {
    this.rootView = rootView;
    this.labelCount = labelCount;
    this.labelRegisteredDate = labelRegisteredDate;
    this.labelSubtitle = labelSubtitle;
    this.labelTitle = labelTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DeviceCardBinding bind(@NonNull View rootView) {
    // Casting first means the root type is checked before every child lookup, unlike the other
    // bindings, which cast last.
    CardView cardView = (CardView) rootView;
    // Look up each required child; leave the block with the id of the first missing one.
    int id;
    missingId: {
      id = R.id.labelCount;
      CustomTextView labelCount = ViewBindings.findChildViewById(rootView, id);
      if (labelCount == null) {
        break missingId;
      }

      id = R.id.labelRegisteredDate;
      CustomTextView labelRegisteredDate = ViewBindings.findChildViewById(rootView, id);
      if (labelRegisteredDate == null) {
        break missingId;
      }

      id = R.id.labelSubtitle;
      CustomTextView labelSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (labelSubtitle == null) {
        break missingId;
      }

      id = R.id.labelTitle;
      CustomTextView labelTitle = ViewBindings.findChildViewById(rootView, id);
      if (labelTitle == null) {
        break missingId;
      }

      // logoBluetooth is required for bind to succeed, just as each label above is.
      id = R.id.logoBluetooth;
      ImageView logoBluetooth = ViewBindings.findChildViewById(rootView, id);
      if (logoBluetooth == null) {
        break missingId;
      }

      // The same cardView object is passed both as the root and as the second constructor
      // argument.
      return new DeviceCardBinding(cardView, cardView, labelCount, labelRegisteredDate,
          labelSubtitle, labelTitle, logoBluetooth);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
