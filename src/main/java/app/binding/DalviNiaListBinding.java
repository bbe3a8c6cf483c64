/*
 * Binds a pull-to-refresh list screen: a SwipeRefreshLayout root holding a recycler view and an
 * empty-state view. Both inflate overloads lead to bind, which requires the two child ids and then
 * reuses the root as the refresh layout. The layout it inflates is fragment_loading_bay_list, so
 * the resource name does not follow the class name.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalteza.fusionapplication.customview.CustomRecyclerView;
import com.dalteza.fusionapplication.customview.EmptyStateView;
import com.london.fenchurch.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DalviNiaListBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final EmptyStateView emptyStateView;

  @NonNull
  public final CustomRecyclerView dalviNiaRecyclerView;

  /**
   * This is the same object as the root, exposed under its own name so callers can reach the
   * refresh control without calling getRoot.
   */
  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  private DalviNiaListBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull EmptyStateView emptyStateView,
      @NonNull CustomRecyclerView dalviNiaRecyclerView,
      @NonNull SwipeRefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.emptyStateView = emptyStateView;
    this.dalviNiaRecyclerView = dalviNiaRecyclerView;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DalviNiaListBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent: the root is not attached, and its layout_ attributes are not
    // resolved against any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DalviNiaListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so that bind always works on the new root. Attaching, if requested,
    // happens afterwards and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_loading_bay_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DalviNiaListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Only emptyStateView and dalviNiaRecyclerView can trigger the missing-view exception.
      id = R.id.emptyStateView;
      EmptyStateView emptyStateView = ViewBindings.findChildViewById(rootView, id);
      if (emptyStateView == null) {
        break missingId;
      }

      id = R.id.dalviNiaRecyclerView;
      CustomRecyclerView dalviNiaRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (dalviNiaRecyclerView == null) {
        break missingId;
      }

      // The refresh layout gets no id lookup; the root itself is cast. A root of another type
      // therefore throws ClassCastException instead of the missing-view exception.
      SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) rootView;

      // The same rootView is passed twice, once as the root and once as refreshLayout.
      return new DalviNiaListBinding((SwipeRefreshLayout) rootView, emptyStateView,
          dalviNiaRecyclerView, refreshLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
