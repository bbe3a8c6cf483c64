/*
 * Binds the manage-cards fragment layout: inflate loads it, detached or attached, and bind
 * resolves its children by id into final fields, throwing on the first one missing. The toolbar is
 * looked up and passed to the constructor but not kept. Its presence is therefore required, while
 * callers reach only the add button, the card list and the empty-state view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalteza.fusionapplication.customview.CbreToolbar;
import com.dalteza.fusionapplication.customview.CustomLinearLayout;
import com.dalteza.fusionapplication.customview.CustomRecyclerView;
import com.dalteza.fusionapplication.customview.EmptyStateView;
import com.dalteza.fusionapplication.customview.FooterButton;
import com.london.fenchurch.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ManageCardsBinding implements ViewBinding {
  @NonNull
  private final CustomLinearLayout rootView;

  @NonNull
  public final FooterButton addCardBtn;

  @NonNull
  public final CustomRecyclerView cardsListView;

  @NonNull
  public final EmptyStateView emptyStateView;

  private ManageCardsBinding(@NonNull CustomLinearLayout rootView,
      @NonNull FooterButton addCardButton, @NonNull CustomRecyclerView cardsList,
      @NonNull CbreToolbar cbreToolbarView, @NonNull EmptyStateView emptyStateView) {
    this.rootView = rootView;
    this.addCardBtn = addCardButton;
    this.cardsListView = cardsList;
    this.emptyStateView = emptyStateView;
  }

  @Override
  @NonNull
  public CustomLinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for inflating with no parent and without attaching, so the root gets no layout params
   * derived from a parent.
   */
  @NonNull
  public static ManageCardsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ManageCardsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_manage_cards, parent, false);
    // A true attachToParent requires a non-null parent; the one-argument inflate always passes
    // false, so it never reaches addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ManageCardsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its resource name.
    int id;
    // Lookups run in a fixed order. A break leaves id naming the first absent child; for example,
    // if only the toolbar is missing, the message reports R.id.cbre_toolbar_view.
    missingId: {
      id = R.id.addCardBtn;
      FooterButton addCardButton = ViewBindings.findChildViewById(rootView, id);
      if (addCardButton == null) {
        break missingId;
      }

      id = R.id.cardsListView;
      CustomRecyclerView cardsList = ViewBindings.findChildViewById(rootView, id);
      if (cardsList == null) {
        break missingId;
      }

      id = R.id.cbre_toolbar_view;
      CbreToolbar cbreToolbarView = ViewBindings.findChildViewById(rootView, id);
      if (cbreToolbarView == null) {
        break missingId;
      }

      id = R.id.emptyStateView;
      EmptyStateView emptyStateView = ViewBindings.findChildViewById(rootView, id);
      if (emptyStateView == null) {
        break missingId;
      }

      return new ManageCardsBinding((CustomLinearLayout) rootView, addCardButton, cardsList,
          cbreToolbarView, emptyStateView);
    }
    // getResourceName turns the numeric id into its package:type/name form for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
