/*
 * Binds the title, description, price, attributes and image views of a product item laid out in a
 * ConstraintLayout. With only bind offered, the caller inflates the layout and passes its root in.
 * bind looks up five child IDs in a fixed order, building the binding when all exist and otherwise
 * throwing with the resource name of the first absent one.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CustomTextView;
import com.london.fenchurch.R;

public final class ProductItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CustomTextView productAttributesView;

  @NonNull
  public final CustomTextView productDescriptionView;

  @NonNull
  public final ImageView productImageView;

  @NonNull
  public final CustomTextView productPriceView;

  @NonNull
  public final CustomTextView productTitleView;

  private ProductItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomTextView productAttributesView,
      @NonNull CustomTextView productDescriptionView, @NonNull ImageView productImageView,
      @NonNull CustomTextView productPriceView, @NonNull CustomTextView productTitleView) {
    this.rootView = rootView;
    this.productAttributesView = productAttributesView;
    this.productDescriptionView = productDescriptionView;
    this.productImageView = productImageView;
    this.productPriceView = productPriceView;
    this.productTitleView = productTitleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProductItemBinding bind(@NonNull View rootView) {
    int id;
    // Because id is updated before each lookup, a break leaves it at the failing ID: if
    // productAttributesView and productDescriptionView are found but productImageView is not, the
    // message names productImageView and the price and title views are never searched.
    missingId: {
      id = R.id.productAttributesView;
      CustomTextView productAttributesView = ViewBindings.findChildViewById(rootView, id);
      if (productAttributesView == null) {
        break missingId;
      }

      id = R.id.productDescriptionView;
      CustomTextView productDescriptionView = ViewBindings.findChildViewById(rootView, id);
      if (productDescriptionView == null) {
        break missingId;
      }

      id = R.id.productImageView;
      ImageView productImageView = ViewBindings.findChildViewById(rootView, id);
      if (productImageView == null) {
        break missingId;
      }

      id = R.id.productPriceView;
      CustomTextView productPriceView = ViewBindings.findChildViewById(rootView, id);
      if (productPriceView == null) {
        break missingId;
      }

      id = R.id.productTitleView;
      CustomTextView productTitleView = ViewBindings.findChildViewById(rootView, id);
      if (productTitleView == null) {
        break missingId;
      }

      // The root is cast only after all five lookups succeed, so a layout with a root of another
      // type still reports missing IDs first and otherwise throws ClassCastException here.
      return new ProductItemBinding((ConstraintLayout) rootView, productAttributesView,
          productDescriptionView, productImageView, productPriceView, productTitleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
