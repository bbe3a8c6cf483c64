/*
 * Binds a layout holding a single footer button under a FrameLayout root. bind checks that the
 * placeOrderButton id exists below the given view and casts the root. There is no inflate method,
 * so the view must be inflated elsewhere and passed in.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.FooterButton;
import com.london.fenchurch.R;

public final class PlaceOrderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FooterButton placeOrderButton;

  private PlaceOrderBinding(@NonNull FrameLayout rootView, @NonNull FooterButton placeOrderButton) {
    this.rootView = rootView;
    this.placeOrderButton = placeOrderButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlaceOrderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.placeOrderButton;
      // A view under this id that is not a FooterButton throws ClassCastException at this
      // assignment rather than the missing-view error.
      FooterButton placeOrderButton = ViewBindings.findChildViewById(rootView, id);
      if (placeOrderButton == null) {
        break missingId;
      }

      // A root other than FrameLayout throws ClassCastException here, after the button was found.
      return new PlaceOrderBinding((FrameLayout) rootView, placeOrderButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
