/*
 * Binds a card showing one event's booking: header image, confirmation title, booking reference,
 * status text, three icon rows, and view-details and cancel buttons. bind walks the layout's views
 * in a fixed order. Each row view is handed to HeaderWithIconBinding.bind, so the binding holds
 * nested bindings rather than raw views for them. The root itself must be a CardView, which also
 * fills the eventDetailCv parameter, and any absent view ends bind with an exception naming it.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.AdjustableImageHeaderView;
import com.dalteza.fusionapplication.customview.CustomMaterialButton;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.london.fenchurch.R;

public final class EventDetailBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CustomTextView bookingReference;

  @NonNull
  public final CustomTextView confirmationTitle;

  @NonNull
  public final CustomMaterialButton eventCancelButton;

  /**
   * Nested binding over the row found under the eventCost id; the row's title, subtitle, icon and
   * status label are reached through it.
   */
  @NonNull
  public final HeaderWithIconBinding eventCostRow;

  @NonNull
  public final HeaderWithIconBinding eventDatetimeRow;

  @NonNull
  public final HeaderWithIconBinding eventLocationRow;

  @NonNull
  public final CustomMaterialButton eventViewDetailsButton;

  @NonNull
  public final AdjustableImageHeaderView imageHeaderView;

  @NonNull
  public final CustomTextView statusInfo;

  /**
   * bookingInfoContainer, constraintContainer, eventDetailCv, divider and both guidelines are
   * taken but not stored. bind still requires them in the layout.
   */
  private EventDetailBinding(@NonNull CardView rootView, @NonNull LinearLayout bookingInfoContainer,
      @NonNull CustomTextView bookingReference, @NonNull CustomTextView confirmationTitle,
      @NonNull ConstraintLayout constraintContainer, @NonNull CardView eventDetailCv,
      @NonNull View divider, @NonNull CustomMaterialButton eventCancelButton,
      @NonNull HeaderWithIconBinding eventCostRow,
      @NonNull HeaderWithIconBinding eventDatetimeRow,
      @NonNull HeaderWithIconBinding eventLocationRow,
      @NonNull CustomMaterialButton eventViewDetailsButton, @NonNull Guideline guidelineEnd,
      @NonNull Guideline guidelineStart, @NonNull AdjustableImageHeaderView imageHeaderView,
      @NonNull CustomTextView statusInfo) {
    this.rootView = rootView;
    this.bookingReference = bookingReference;
    this.confirmationTitle = confirmationTitle;
    this.eventCancelButton = eventCancelButton;
    this.eventCostRow = eventCostRow;
    this.eventDatetimeRow = eventDatetimeRow;
    this.eventLocationRow = eventLocationRow;
    this.eventViewDetailsButton = eventViewDetailsButton;
    this.imageHeaderView = imageHeaderView;
    this.statusInfo = statusInfo;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static EventDetailBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.bookingInfoContainer;
      LinearLayout bookingInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (bookingInfoContainer == null) {
        break missingId;
      }

      id = R.id.bookingReference;
      CustomTextView bookingReference = ViewBindings.findChildViewById(rootView, id);
      if (bookingReference == null) {
        break missingId;
      }

      id = R.id.confirmationTitle;
      CustomTextView confirmationTitle = ViewBindings.findChildViewById(rootView, id);
      if (confirmationTitle == null) {
        break missingId;
      }

      id = R.id.constraintContainer;
      ConstraintLayout constraintContainer = ViewBindings.findChildViewById(rootView, id);
      if (constraintContainer == null) {
        break missingId;
      }

      // Cast, not looked up, because findChildViewById skips rootView. The card that is the root
      // stands in for eventDetailCv, so the constructor receives the same object twice.
      CardView eventDetailCv = (CardView) rootView;

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.eventCancelButton;
      CustomMaterialButton eventCancelButton = ViewBindings.findChildViewById(rootView, id);
      if (eventCancelButton == null) {
        break missingId;
      }

      // The field is eventCostRow but the layout id is eventCost. Ids and field names differ in
      // the same way for the other two rows and for eventViewDetails.
      id = R.id.eventCost;
      View eventCost = ViewBindings.findChildViewById(rootView, id);
      if (eventCost == null) {
        break missingId;
      }
      // The nested bind has its own checks. If the row lacks, say, its titleView, the exception
      // comes from HeaderWithIconBinding.bind and names that inner id, not eventCost.
      HeaderWithIconBinding binding_eventCostRow = HeaderWithIconBinding.bind(eventCost);

      id = R.id.eventDatetime;
      View eventDatetime = ViewBindings.findChildViewById(rootView, id);
      if (eventDatetime == null) {
        break missingId;
      }
      // Each row is bound right after it is found, so an inner failure in the date row stops bind
      // before the location row is even searched.
      HeaderWithIconBinding binding_eventDatetimeRow = HeaderWithIconBinding.bind(eventDatetime);

      id = R.id.eventLocation;
      View eventLocation = ViewBindings.findChildViewById(rootView, id);
      if (eventLocation == null) {
        break missingId;
      }
      HeaderWithIconBinding binding_eventLocationRow = HeaderWithIconBinding.bind(eventLocation);

      id = R.id.eventViewDetails;
      CustomMaterialButton eventViewDetailsButton = ViewBindings.findChildViewById(rootView, id);
      if (eventViewDetailsButton == null) {
        break missingId;
      }

      // Guidelines are fetched only to confirm they exist; nothing here reads them.
      id = R.id.guidelineEnd;
      Guideline guidelineEnd = ViewBindings.findChildViewById(rootView, id);
      if (guidelineEnd == null) {
        break missingId;
      }

      id = R.id.guidelineStart;
      Guideline guidelineStart = ViewBindings.findChildViewById(rootView, id);
      if (guidelineStart == null) {
        break missingId;
      }

      id = R.id.imageHeaderView;
      AdjustableImageHeaderView imageHeaderView = ViewBindings.findChildViewById(rootView, id);
      if (imageHeaderView == null) {
        break missingId;
      }

      id = R.id.statusInfo;
      CustomTextView statusInfo = ViewBindings.findChildViewById(rootView, id);
      if (statusInfo == null) {
        break missingId;
      }

      // This cast repeats the one for eventDetailCv, which already succeeded, so it cannot fail
      // here.
      return new EventDetailBinding((CardView) rootView, bookingInfoContainer, bookingReference,
          confirmationTitle, constraintContainer, eventDetailCv, divider, eventCancelButton,
          binding_eventCostRow, binding_eventDatetimeRow, binding_eventLocationRow,
          eventViewDetailsButton, guidelineEnd, guidelineStart, imageHeaderView, statusInfo);
    }
    // id holds the last id assigned here. When the failure is inside a nested row bind, this line
    // is never reached.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
