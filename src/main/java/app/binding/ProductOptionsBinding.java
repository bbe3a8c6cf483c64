/*
 * Binds the product-options screen, which has a toolbar, a footer button and a recycler view of
 * menu items under a LinearLayout root. inflate builds it from fragment_product_options and passes
 * the root to bind. bind checks the three children in order and throws, naming the first absent
 * one.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CbreToolbar;
import com.dalteza.fusionapplication.customview.CustomRecyclerView;
import com.dalteza.fusionapplication.customview.FooterButton;
import com.london.fenchurch.R;

public final class ProductOptionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FooterButton footerButton;

  @NonNull
  public final CustomRecyclerView menuItemRecyclerView;

  @NonNull
  public final CbreToolbar toolbar;

  /**
   * Parameters come in the order bind finds the views, toolbar first, while the fields are
   * declared in another order. Arguments are matched by position, so the call in bind must keep
   * this order.
   */
  private ProductOptionsBinding(@NonNull LinearLayout rootView,
          @NonNull CbreToolbar toolbar, @NonNull FooterButton footerButton,
          @NonNull CustomRecyclerView menuItemRecyclerView) {
    this.rootView = rootView;
    this.footerButton = footerButton;
    this.menuItemRecyclerView = menuItemRecyclerView;
      this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProductOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_product_options, parent, false);
    // A true attachToParent requires a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProductOptionsBinding bind(@NonNull View rootView) {
    // Look up each required child; leave the block with the id of the first missing one.
    int id;
    missingId: {
      // The toolbar uses the same cbre_toolbar_view id as the event screen binding, so a missing
      // toolbar is reported under that name.
      id = R.id.cbre_toolbar_view;
      CbreToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.footerButton;
      FooterButton footerButton = ViewBindings.findChildViewById(rootView, id);
      if (footerButton == null) {
        break missingId;
      }

      id = R.id.menuItemRecyclerView;
      CustomRecyclerView menuItemRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (menuItemRecyclerView == null) {
        break missingId;
      }

      return new ProductOptionsBinding((LinearLayout) rootView, toolbar, footerButton,
          menuItemRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
