/*
 * Binds the views of an event card whose root is itself a CardView. Only bind is provided, so
 * callers inflate the layout elsewhere and hand in the root. bind casts the root, then checks five
 * child IDs in order and throws with the resource name of the first one it cannot find.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.AdjustableImageHeaderView;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.london.fenchurch.R;

public final class EventCardBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Same object as the root: bind passes the one cast view for both, so cardView and getRoot()
   * refer to the same card.
   */
  @NonNull
  public final CardView cardView;

  @NonNull
  public final CustomTextView costLabel;

  @NonNull
  public final CustomTextView eventDescription;

  @NonNull
  public final CustomTextView eventOrderingInfo;

  @NonNull
  public final AdjustableImageHeaderView imageHeaderView;

  @NonNull
  public final CustomTextView lastTransactionDateTimeTV;

  private EventCardBinding(@NonNull CardView rootView, @NonNull CardView cardView,
      @NonNull CustomTextView costLabel, @NonNull CustomTextView eventDescription,
      @NonNull CustomTextView eventOrderingInfo,
      @NonNull AdjustableImageHeaderView imageHeaderView,
      @NonNull CustomTextView lastTransactionDateTimeTV) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.costLabel = costLabel;
    this.eventDescription = eventDescription;
    this.eventOrderingInfo = eventOrderingInfo;
    this.imageHeaderView = imageHeaderView;
    this.lastTransactionDateTimeTV = lastTransactionDateTimeTV;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static EventCardBinding bind(@NonNull View rootView) {
    // The cast runs before any ID lookup, so a root that is not a CardView fails with
    // ClassCastException before a missing child could be reported.
    CardView cardView = (CardView) rootView;

    int id;
    // id is reassigned before each lookup so that, when the block is left early, it names the view
    // that was null; views after it are not searched.
    missingId: {
      id = R.id.costLabel;
      CustomTextView costLabel = ViewBindings.findChildViewById(rootView, id);
      if (costLabel == null) {
        break missingId;
      }

      id = R.id.eventDescription;
      CustomTextView eventDescription = ViewBindings.findChildViewById(rootView, id);
      if (eventDescription == null) {
        break missingId;
      }

      id = R.id.eventOrderingInfo;
      CustomTextView eventOrderingInfo = ViewBindings.findChildViewById(rootView, id);
      if (eventOrderingInfo == null) {
        break missingId;
      }

      id = R.id.imageHeaderView;
      AdjustableImageHeaderView imageHeaderView = ViewBindings.findChildViewById(rootView, id);
      if (imageHeaderView == null) {
        break missingId;
      }

      id = R.id.lastTransactionDateTimeTV;
      CustomTextView lastTransactionDateTimeTV = ViewBindings.findChildViewById(rootView, id);
      if (lastTransactionDateTimeTV == null) {
        break missingId;
      }

      return new EventCardBinding((CardView) rootView, cardView, costLabel, eventDescription,
          eventOrderingInfo, imageHeaderView, lastTransactionDateTimeTV);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
