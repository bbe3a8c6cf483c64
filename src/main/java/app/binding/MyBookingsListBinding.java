/*
 * Binds a bookings list layout with an empty-state view, a recycler view and an included progress
 * indicator, the last wrapped in a nested ProgressIndicatorBinding. inflate produces a detached
 * root, optionally adds it to parent, and delegates to bind. bind finds the three children in a
 * fixed order, stops at the first absent one and throws with its resource name; the root must be a
 * FrameLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CustomRecyclerView;
import com.dalteza.fusionapplication.customview.EmptyStateView;
import com.london.fenchurch.R;

public final class MyBookingsListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final EmptyStateView emptyBookingView;

  @NonNull
  public final CustomRecyclerView eventMyBookingsListRv;

  @NonNull
  public final ProgressIndicatorBinding myEventProgressBar;

  private MyBookingsListBinding(@NonNull FrameLayout root,
      @NonNull EmptyStateView emptyBookingView,
      @NonNull CustomRecyclerView eventMyBookingsListRv,
      @NonNull ProgressIndicatorBinding myEventProgressBar) {
    this.root = root;
    this.emptyBookingView = emptyBookingView;
    this.eventMyBookingsListRv = eventMyBookingsListRv;
    this.myEventProgressBar = myEventProgressBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static MyBookingsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached and adding the view afterwards means the returned root is the layout's
    // own FrameLayout, whichever way attachToParent is set.
    View root = inflater.inflate(R.layout.fragment_events_mybookings_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MyBookingsListBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Lookup order is emptyBookingView, the recycler view, then the progress bar; a layout missing
    // the first two reports emptyBookingView.
    missingId: {
      id = R.id.emptyBookingView;
      EmptyStateView emptyBookingView = ViewBindings.findChildViewById(rootView, id);
      if (emptyBookingView == null) {
        break missingId;
      }

      id = R.id.eventMyBookingsListRv;
      CustomRecyclerView eventMyBookingsListRv = ViewBindings.findChildViewById(rootView, id);
      if (eventMyBookingsListRv == null) {
        break missingId;
      }

      id = R.id.myEventProgressBar;
      View myEventProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (myEventProgressBar == null) {
        break missingId;
      }
      // The nested binding is created only after its container view is found, so a missing include
      // is reported as myEventProgressBar above rather than failing inside the nested bind.
      ProgressIndicatorBinding binding_myEventProgressBar = ProgressIndicatorBinding.bind(myEventProgressBar);

      return new MyBookingsListBinding((FrameLayout) rootView, emptyBookingView,
          eventMyBookingsListRv, binding_myEventProgressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
