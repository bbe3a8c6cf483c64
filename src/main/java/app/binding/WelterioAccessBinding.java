/*
 * The inflate method inflates the layout without attaching it, adds the root to parent only when
 * asked, and then calls bind. bind needs the toolbar, the empty view and the list to be found by
 * id, in that order. The first one missing is named in a thrown NullPointerException. Only the
 * empty view and the list are kept as fields, next to the root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalteza.fusionapplication.customview.CbreToolbar;
import com.dalteza.fusionapplication.customview.CustomRecyclerView;
import com.dalteza.fusionapplication.customview.EmptyStateView;
import com.london.fenchurch.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding for fragment_welterio_access: a LinearLayout root holding a toolbar, an empty-state view
 * and a credentials list.
 */
public final class WelterioAccessBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EmptyStateView welterioEmptyView;

  @NonNull
  public final CustomRecyclerView credentialsList;

  private WelterioAccessBinding(@NonNull LinearLayout rootView,
      @NonNull CbreToolbar cbreToolbarView,
      @NonNull EmptyStateView welterioEmptyView, @NonNull CustomRecyclerView credentialsList) {
    this.rootView = rootView;
    this.welterioEmptyView = welterioEmptyView;
    this.credentialsList = credentialsList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WelterioAccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_welterio_access, parent, false);
    // parent must be non-null when attachToParent is true, because the root is added here with
    // addView rather than by the inflater.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WelterioAccessBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to report its resource name.
    int id;
    missingId: {
      // The toolbar is looked up first, so a layout missing it reports cbre_toolbar_view before
      // the other ids are tried.
      id = R.id.cbre_toolbar_view;
      CbreToolbar cbreToolbarView = ViewBindings.findChildViewById(rootView, id);
      if (cbreToolbarView == null) {
        break missingId;
      }

      id = R.id.welterioEmptyView;
      EmptyStateView welterioEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (welterioEmptyView == null) {
        break missingId;
      }

      id = R.id.credentialsList;
      CustomRecyclerView credentialsList = ViewBindings.findChildViewById(rootView, id);
      if (credentialsList == null) {
        break missingId;
      }

      // The root is cast only after all three lookups pass; a root that is not a LinearLayout
      // throws ClassCastException here rather than the missing-view message.
      return new WelterioAccessBinding((LinearLayout) rootView, cbreToolbarView, welterioEmptyView,
          credentialsList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
