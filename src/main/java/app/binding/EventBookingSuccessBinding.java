/*
 * Binds the views of a success screen whose root is a ConstraintLayout. inflate builds the layout
 * detached, optionally adds it to the parent, and passes the new root to bind. bind checks ten
 * child IDs in a fixed order, stops at the first one it cannot find and throws with that ID's
 * resource name; only when all ten exist does it build the binding, which keeps the root, both
 * buttons, the toolbar and the reference text as fields.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CbreToolbar;
import com.dalteza.fusionapplication.customview.CustomMaterialButton;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.london.fenchurch.R;

public final class EventBookingSuccessBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CustomMaterialButton addToCalendarBtn;

  @NonNull
  public final CbreToolbar cbreToolbarView;

  @NonNull
  public final CustomTextView referenceTv;

  @NonNull
  public final CustomMaterialButton viewMyEventsBtn;

  private EventBookingSuccessBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomMaterialButton addToCalendarBtn, @NonNull CbreToolbar cbreToolbarView,
      @NonNull CustomTextView detailTv, @NonNull Guideline guidelineEnd,
      @NonNull Guideline guidelineStart, @NonNull View placeHolder,
      @NonNull CustomTextView referenceTv, @NonNull ImageView successImage,
      @NonNull CustomTextView titleTv, @NonNull CustomMaterialButton viewMyEventsBtn) {
    this.rootView = rootView;
    this.addToCalendarBtn = addToCalendarBtn;
    this.cbreToolbarView = cbreToolbarView;
    this.referenceTv = referenceTv;
    this.viewMyEventsBtn = viewMyEventsBtn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EventBookingSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false lets the inflater give the root layout params
    // suited to that parent without adding it yet, so the view is added only by the check below
    // and at most once.
    View root = inflater.inflate(R.layout.fragment_event_booking_success, parent, false);
    // When attachToParent is true the root becomes the parent's last child before binding; with
    // false the caller must add getRoot() itself.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EventBookingSuccessBinding bind(@NonNull View rootView) {
    int id;
    // Each step assigns id before its lookup, so on leaving the block id identifies exactly the
    // first missing view. A layout lacking guidelineEnd but having every view checked before it
    // reports guidelineEnd, and the later views are never looked up.
    missingId: {
      id = R.id.addToCalendarBtn;
      CustomMaterialButton addToCalendarBtn = ViewBindings.findChildViewById(rootView, id);
      if (addToCalendarBtn == null) {
        break missingId;
      }

      id = R.id.cbre_toolbar_view;
      CbreToolbar cbreToolbarView = ViewBindings.findChildViewById(rootView, id);
      if (cbreToolbarView == null) {
        break missingId;
      }

      id = R.id.detailTv;
      CustomTextView detailTv = ViewBindings.findChildViewById(rootView, id);
      if (detailTv == null) {
        break missingId;
      }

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

      id = R.id.place_holder;
      View placeHolder = ViewBindings.findChildViewById(rootView, id);
      if (placeHolder == null) {
        break missingId;
      }

      id = R.id.referenceTv;
      CustomTextView referenceTv = ViewBindings.findChildViewById(rootView, id);
      if (referenceTv == null) {
        break missingId;
      }

      id = R.id.successImage;
      ImageView successImage = ViewBindings.findChildViewById(rootView, id);
      if (successImage == null) {
        break missingId;
      }

      id = R.id.titleTv;
      CustomTextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      id = R.id.viewMyEventsBtn;
      CustomMaterialButton viewMyEventsBtn = ViewBindings.findChildViewById(rootView, id);
      if (viewMyEventsBtn == null) {
        break missingId;
      }

      // The cast assumes the layout's top view is a ConstraintLayout; any other root type throws
      // ClassCastException here, after all ID checks have passed.
      return new EventBookingSuccessBinding((ConstraintLayout) rootView, addToCalendarBtn,
          cbreToolbarView, detailTv, guidelineEnd, guidelineStart, placeHolder, referenceTv,
          successImage, titleTv, viewMyEventsBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
