/*
 * Binds the invitations list layout: inflate loads it with or without a parent, and bind resolves
 * five children by id, throwing on the first missing one. Four of them, the create button,
 * empty-state view, recycler view and swipe-refresh layout, become public final fields. The
 * toolbar is required by bind and passed to the constructor but not stored.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalteza.fusionapplication.customview.CbreToolbar;
import com.dalteza.fusionapplication.customview.CustomRecyclerView;
import com.dalteza.fusionapplication.customview.EmptyStateView;
import com.dalteza.fusionapplication.customview.FooterButton;
import com.london.fenchurch.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class VmsInvitationsListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FooterButton createNewButton;

  @NonNull
  public final EmptyStateView emptyStateView;

  @NonNull
  public final CustomRecyclerView invitationsList;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  private VmsInvitationsListBinding(@NonNull LinearLayout rootView,
      @NonNull CbreToolbar cbreToolbar, @NonNull FooterButton createNewButton,
      @NonNull EmptyStateView emptyStateView, @NonNull CustomRecyclerView invitationsList,
      @NonNull SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.createNewButton = createNewButton;
    this.emptyStateView = emptyStateView;
    this.invitationsList = invitationsList;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VmsInvitationsListBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): no parent layout params are applied and the
    // root is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VmsInvitationsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_vms_invitations_list, parent, false);
    // A true flag with a null parent fails with NullPointerException on addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VmsInvitationsListBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its resource name.
    int id;
    // Lookups run toolbar first, then the button, empty state, list and refresh layout. A break
    // leaves id at the first absent one, so with the toolbar missing the message names
    // cbre_toolbar_view whatever the state of the rest.
    missingId: {
      id = R.id.cbre_toolbar_view;
      CbreToolbar cbreToolbar = ViewBindings.findChildViewById(rootView, id);
      if (cbreToolbar == null) {
        break missingId;
      }

      id = R.id.createNewBtn;
      FooterButton createNewButton = ViewBindings.findChildViewById(rootView, id);
      if (createNewButton == null) {
        break missingId;
      }

      id = R.id.emptyStateView;
      EmptyStateView emptyStateView = ViewBindings.findChildViewById(rootView, id);
      if (emptyStateView == null) {
        break missingId;
      }

      // The field names differ from the ids: R.id.invitationsRecyclerView fills invitationsList
      // and R.id.swipeRefreshVms fills swipeRefresh, which matters when searching the layout file.
      id = R.id.invitationsRecyclerView;
      CustomRecyclerView invitationsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (invitationsRecyclerView == null) {
        break missingId;
      }

      id = R.id.swipeRefreshVms;
      SwipeRefreshLayout swipeRefreshVms = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshVms == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails with ClassCastException here, after all five
      // lookups have succeeded.
      return new VmsInvitationsListBinding((LinearLayout) rootView, cbreToolbar, createNewButton,
          emptyStateView, invitationsRecyclerView, swipeRefreshVms);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
