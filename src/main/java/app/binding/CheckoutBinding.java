/*
 * Binds the checkout layout and exposes its toolbar, list and submit footer button as public
 * fields after one pass of id lookups. inflate builds the view tree and hands it to bind. bind
 * checks the ids in the order toolbar, list, submit button and throws on the first one that is
 * missing. The root must be a LinearLayoutCompat.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CbreToolbar;
import com.dalteza.fusionapplication.customview.CustomRecyclerView;
import com.dalteza.fusionapplication.customview.FooterButton;
import com.london.fenchurch.R;

/** Binding for R.layout.fragment_checkout. */
public final class CheckoutBinding implements ViewBinding {
  private final LinearLayoutCompat root;

  public final CbreToolbar toolbar;

  public final CustomRecyclerView recyclerView;

  public final FooterButton submitBookingBtn;

  private CheckoutBinding(LinearLayoutCompat root, CbreToolbar cbreToolbarView,
      CustomRecyclerView listView, FooterButton submitButton) {
    this.root = root;
    this.toolbar = cbreToolbarView;
    this.recyclerView = listView;
    this.submitBookingBtn = submitButton;
  }

  @Override
  public LinearLayoutCompat getRoot() {
    return root;
  }

  public static CheckoutBinding bind(View rootView) {
      int id;
      missingId: {
      id = R.id.cbre_toolbar_view;
      CbreToolbar cbreToolbarView = ViewBindings.findChildViewById(rootView, id);
      if (cbreToolbarView == null) {
        break missingId;
      }

      id = R.id.listView;
      CustomRecyclerView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.submitBookingBtn;
      FooterButton submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      return new CheckoutBinding((LinearLayoutCompat) rootView, cbreToolbarView, listView,
          submitButton);
      }
      // getResourceName turns the numeric id into its package:type/entry form, so if the list is
      // absent the message ends in id/listView.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    
  }

  public static CheckoutBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout's own root, which bind needs,
    // rather than parent; parent still supplies the layout params.
    View root = inflater.inflate(R.layout.fragment_checkout, parent, false);
    if (attachToParent) {
      // Attaching is done by hand afterwards, so attachToParent true with a null parent throws
      // here.
      parent.addView(root);
    }
    return bind(root);
  }
}
