/*
 * Binds the order history layout under a ConstraintLayout root: an empty-state view, a recycler
 * list and an included progress indicator. inflate inflates the layout and passes its root to
 * bind. bind finds each child by id in order, and the progress view it finds is bound again
 * through ProgressIndicatorBinding; that nested binding is what callers get as
 * orderHistoryProgressBar. A missing id throws a NullPointerException naming it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalteza.fusionapplication.customview.CustomRecyclerView;
import com.dalteza.fusionapplication.customview.EmptyStateView;
import com.london.fenchurch.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class OrderHistoryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EmptyStateView emptyStateView;

  /**
   * This holds a nested binding, not a view; its root is the view found under the
   * orderHistoryProgressBar id.
   */
  @NonNull
  public final ProgressIndicatorBinding orderHistoryProgressBar;

  @NonNull
  public final CustomRecyclerView orderHistoryRecyclerView;

  private OrderHistoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull EmptyStateView emptyStateView,
      @NonNull ProgressIndicatorBinding progressBarBinding,
      @NonNull CustomRecyclerView orderHistoryRecyclerView) {
    this.rootView = rootView;
    this.emptyStateView = emptyStateView;
    this.orderHistoryProgressBar = progressBarBinding;
    this.orderHistoryRecyclerView = orderHistoryRecyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrderHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_order_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrderHistoryBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to report its resource name.
    int id;
    missingId: {
      id = R.id.emptyStateView;
      EmptyStateView emptyStateView = ViewBindings.findChildViewById(rootView, id);
      if (emptyStateView == null) {
        break missingId;
      }

      id = R.id.orderHistoryProgressBar;
      // The included layout is found as a plain View and then handed to
      // ProgressIndicatorBinding.bind. Any exception raised there propagates out of this method
      // before the recycler view is looked up.
      View progressBarBinding = ViewBindings.findChildViewById(rootView, id);
      if (progressBarBinding == null) {
        break missingId;
      }
      ProgressIndicatorBinding binding_progressBarBinding = ProgressIndicatorBinding.bind(progressBarBinding);

      id = R.id.orderHistoryRecyclerView;
      CustomRecyclerView orderHistoryRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (orderHistoryRecyclerView == null) {
        break missingId;
      }

      return new OrderHistoryBinding((ConstraintLayout) rootView, emptyStateView,
          binding_progressBarBinding, orderHistoryRecyclerView);
    }
    // Example: with the empty view and the progress view present but the list missing, id is
    // R.id.orderHistoryRecyclerView when this line runs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
