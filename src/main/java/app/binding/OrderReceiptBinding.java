/*
 * Binds a FrameLayout screen holding a footer button and a recycler list. inflate creates the
 * layout detached, adds it to the parent only if asked, then binds it; bind requires both child
 * IDs and throws naming the first one missing.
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
import com.dalteza.fusionapplication.customview.FooterButton;
import com.london.fenchurch.R;

public final class OrderReceiptBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FooterButton footerButton;

  @NonNull
  public final CustomRecyclerView orderDetailsList;

  private OrderReceiptBinding(@NonNull FrameLayout rootView, @NonNull FooterButton footerButton,
      @NonNull CustomRecyclerView orderDetailsList) {
    this.rootView = rootView;
    this.footerButton = footerButton;
    this.orderDetailsList = orderDetailsList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrderReceiptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, which may be null, is used here only to build suitable layout params; the view
    // is attached below only when attachToParent is true, so a caller passing false must add
    // getRoot() itself.
    View root = inflater.inflate(R.layout.fragment_order_receipt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrderReceiptBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.footerButton;
      FooterButton footerButton = ViewBindings.findChildViewById(rootView, id);
      if (footerButton == null) {
        break missingId;
      }

      id = R.id.orderDetailsList;
      CustomRecyclerView orderDetailsList = ViewBindings.findChildViewById(rootView, id);
      if (orderDetailsList == null) {
        break missingId;
      }

      // Casting assumes the layout's root is a FrameLayout; another root type throws
      // ClassCastException, but only after both IDs were found.
      return new OrderReceiptBinding((FrameLayout) rootView, footerButton, orderDetailsList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
