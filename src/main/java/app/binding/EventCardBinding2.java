/*
 * Binds an event card layout, turning thirteen looked-up child views into a binding whose fields
 * expose the labels, the location background image and the status bar. bind searches the given
 * root for each id in a fixed order, breaking out at the first null and throwing with that id's
 * resource name. The icons, play button, spacer and stats container are required as well, so a
 * layout without any of them fails in bind, but they are handed to the constructor without being
 * stored. The root is taken as a CardView.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CustomTextView;
import com.london.fenchurch.R;

public final class EventCardBinding2 implements ViewBinding {
  @NonNull
  private final CardView root;

  @NonNull
  public final CustomTextView buildingLabel;

  @NonNull
  public final CustomTextView dateLabel;

  @NonNull
  public final ImageView locationBg;

  @NonNull
  public final CustomTextView locationLabel;

  @NonNull
  public final CustomTextView peopleLabel;

  @NonNull
  public final View statusBar;

  @NonNull
  public final CustomTextView statusLabel;

  @NonNull
  public final CustomTextView taxiLabel;

  /**
   * The parameter order mirrors the argument order at the return in bind; swapping two same-typed
   * parameters such as dateLabel and locationLabel would still compile and bind the wrong views.
   */
  private EventCardBinding2(@NonNull CardView root, @NonNull CustomTextView buildingLabel,
      @NonNull CustomTextView dateLabel, @NonNull ImageView locationBg,
      @NonNull CustomTextView locationLabel, @NonNull ImageView peopleIcon,
      @NonNull CustomTextView peopleLabel, @NonNull ImageView playBtn, @NonNull Space space,
      @NonNull LinearLayoutCompat statsBox, @NonNull View statusBar,
      @NonNull CustomTextView statusLabel, @NonNull ImageView taxiIcon,
      @NonNull CustomTextView taxiLabel) {
    this.root = root;
    this.buildingLabel = buildingLabel;
    this.dateLabel = dateLabel;
    this.locationBg = locationBg;
    this.locationLabel = locationLabel;
    this.peopleLabel = peopleLabel;
    this.statusBar = statusBar;
    this.statusLabel = statusLabel;
    this.taxiLabel = taxiLabel;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return root;
  }

  @NonNull
  public static EventCardBinding2 bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A break leaves id set to the first view not found; for instance a card lacking both playBtn
    // and taxiIcon reports playBtn, since the lookups stop there.
    missingId: {
      id = R.id.buildingLabel;
      CustomTextView buildingLabel = ViewBindings.findChildViewById(rootView, id);
      if (buildingLabel == null) {
        break missingId;
      }

      id = R.id.dateLabel;
      CustomTextView dateLabel = ViewBindings.findChildViewById(rootView, id);
      if (dateLabel == null) {
        break missingId;
      }

      id = R.id.locationBg;
      ImageView locationBg = ViewBindings.findChildViewById(rootView, id);
      if (locationBg == null) {
        break missingId;
      }

      id = R.id.locationLabel;
      CustomTextView locationLabel = ViewBindings.findChildViewById(rootView, id);
      if (locationLabel == null) {
        break missingId;
      }

      id = R.id.peopleIcon;
      ImageView peopleIcon = ViewBindings.findChildViewById(rootView, id);
      if (peopleIcon == null) {
        break missingId;
      }

      id = R.id.peopleLabel;
      CustomTextView peopleLabel = ViewBindings.findChildViewById(rootView, id);
      if (peopleLabel == null) {
        break missingId;
      }

      id = R.id.playBtn;
      ImageView playBtn = ViewBindings.findChildViewById(rootView, id);
      if (playBtn == null) {
        break missingId;
      }

      // The spacer is typed as android.widget.Space; a view of another class under this id fails
      // with ClassCastException at this assignment, not through the missing-id path.
      id = R.id.space;
      Space space = ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      id = R.id.statsBox;
      LinearLayoutCompat statsBox = ViewBindings.findChildViewById(rootView, id);
      if (statsBox == null) {
        break missingId;
      }

      // statusBar is typed as a plain View, so any widget with this id passes.
      id = R.id.statusBar;
      View statusBar = ViewBindings.findChildViewById(rootView, id);
      if (statusBar == null) {
        break missingId;
      }

      id = R.id.statusLabel;
      CustomTextView statusLabel = ViewBindings.findChildViewById(rootView, id);
      if (statusLabel == null) {
        break missingId;
      }

      id = R.id.taxiIcon;
      ImageView taxiIcon = ViewBindings.findChildViewById(rootView, id);
      if (taxiIcon == null) {
        break missingId;
      }

      id = R.id.taxiLabel;
      CustomTextView taxiLabel = ViewBindings.findChildViewById(rootView, id);
      if (taxiLabel == null) {
        break missingId;
      }

      // All thirteen views are non-null here; the CardView cast is the last check and throws
      // ClassCastException if the layout's root is another type.
      return new EventCardBinding2((CardView) rootView, buildingLabel, dateLabel, locationBg,
          locationLabel, peopleIcon, peopleLabel, playBtn, space, statsBox, statusBar, statusLabel,
          taxiIcon, taxiLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
