/*
 * Binds a screen made of a toolbar, a tab strip and a ViewPager inside a LinearLayout root.
 * inflate creates the layout detached, optionally attaches it, and binds it. bind finds the three
 * views in order and keeps them all, otherwise throwing with the first absent id. Nothing here
 * links the tab strip to the pager.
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
import androidx.viewpager.widget.ViewPager;

import com.dalteza.fusionapplication.customview.CbreToolbar;
import com.dalteza.fusionapplication.customview.CustomTabLayout;
import com.london.fenchurch.R;

public final class OrderingMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CbreToolbar toolbar;

  @NonNull
  public final CustomTabLayout tabs;

  @NonNull
  public final ViewPager viewPager;

  private OrderingMainBinding(@NonNull LinearLayout rootView, @NonNull CbreToolbar toolbar,
      @NonNull CustomTabLayout tabs, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.tabs = tabs;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrderingMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the parent still provides layout parameters. A null parent is
    // accepted only when attachToParent is false.
    View root = inflater.inflate(R.layout.fragment_ordering_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrderingMainBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error below.
    int id;
    // If the tabs view is absent, the error names the tabs id, which means the toolbar lookup
    // before it has already succeeded.
    missingId: {
      id = R.id.cbre_toolbar_view;
      CbreToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tabs;
      CustomTabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.viewpager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails this cast after all three lookups pass.
      return new OrderingMainBinding((LinearLayout) rootView, toolbar, tabs, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
