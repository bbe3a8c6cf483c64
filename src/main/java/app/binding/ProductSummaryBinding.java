/*
 * Binds an already inflated layout rooted at a LinearLayout to its productCount and productTitle
 * text views. bind is the only entry point, so callers inflate the layout elsewhere and pass in
 * the root. bind checks productCount before productTitle and throws on the first one missing.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CustomTextView;
import com.london.fenchurch.R;

public final class ProductSummaryBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final CustomTextView productCountView;

  public final CustomTextView productTitleView;

  /**
   * The layout ids productCount and productTitle become the fields productCountView and
   * productTitleView.
   */
  private ProductSummaryBinding(LinearLayout rootView, CustomTextView productCount,
      CustomTextView productTitle) {
    this.rootView = rootView;
    this.productCountView = productCount;
    this.productTitleView = productTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProductSummaryBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.productCount;
      CustomTextView productCount = ViewBindings.findChildViewById(rootView, id);
      if (productCount == null) {
        break missingId;
      }

      id = R.id.productTitle;
      CustomTextView productTitle = ViewBindings.findChildViewById(rootView, id);
      if (productTitle == null) {
        break missingId;
      }

      // If the root is not a LinearLayout, this cast throws ClassCastException.
      return new ProductSummaryBinding((LinearLayout) rootView, productCount, productTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
