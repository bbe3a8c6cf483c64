/*
 * Binds the vendor menu screen layout: a category recycler view, a toolbar, a footer button and a
 * tab layout under a ConstraintLayout root. inflate builds the layout unattached, optionally adds
 * it to the parent, and calls bind. bind checks four ids in order and throws naming the first
 * absent view, so a constructed binding always has all four views.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalteza.fusionapplication.customview.CbreToolbar;
import com.dalteza.fusionapplication.customview.CustomRecyclerView;
import com.dalteza.fusionapplication.customview.CustomTabLayout;
import com.dalteza.fusionapplication.customview.FooterButton;
import com.london.fenchurch.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class VendorMenuBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CustomRecyclerView categoryRecyclerView;

  @NonNull
  public final FooterButton footerButton;

  /**
   * The toolbar field is filled from the id cbre_toolbar_view, not from an id named toolbar.
   */
  @NonNull
  public final CbreToolbar toolbar;

  @NonNull
  public final CustomTabLayout tabLayout;

  /**
   * The constructor takes toolbar before footerButton, following bind's lookup order rather than
   * the order of the fields.
   */
  private VendorMenuBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomRecyclerView categoryRecyclerView, @NonNull CbreToolbar toolbar,
      @NonNull FooterButton footerButton, @NonNull CustomTabLayout tabLayout) {
    this.rootView = rootView;
    this.categoryRecyclerView = categoryRecyclerView;
    this.footerButton = footerButton;
    this.toolbar = toolbar;
    this.tabLayout = tabLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VendorMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false only resolves layout parameters. The root is added to the parent
    // below, and only when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_vendor_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VendorMenuBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.categoryRecyclerView;
      CustomRecyclerView categoryRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (categoryRecyclerView == null) {
        break missingId;
      }

      // The toolbar is checked second, so a layout that has categoryRecyclerView but lacks
      // cbre_toolbar_view reports cbre_toolbar_view.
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

      id = R.id.tabLayout;
      CustomTabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      // The root cast runs after all four lookups succeed. A root that is not a ConstraintLayout
      // throws ClassCastException here.
      return new VendorMenuBinding((ConstraintLayout) rootView, categoryRecyclerView, toolbar,
          footerButton, tabLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
