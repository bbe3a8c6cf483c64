/*
 * Binds a ConstraintLayout-rooted product card that exposes the product's image, price and title.
 * bind also requires the CardView that contains the image, though the binding keeps only the image
 * view and the two text views. Any missing id makes bind throw with that id's resource name.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalteza.fusionapplication.customview.CustomTextView;
import com.london.fenchurch.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ProductCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView productImage;

  @NonNull
  public final CustomTextView productPrice;

  @NonNull
  public final CustomTextView productTitle;

  /**
   * productImageCard is required by bind but not stored, so no field of this binding gives access
   * to it.
   */
  private ProductCardBinding(@NonNull ConstraintLayout rootView, @NonNull CardView productImageCard,
      @NonNull ImageView productImage, @NonNull CustomTextView productPrice,
      @NonNull CustomTextView productTitle) {
    this.rootView = rootView;
    this.productImage = productImage;
    this.productPrice = productPrice;
    this.productTitle = productTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProductCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The card container is checked first, so a layout missing both it and the image reports
      // productImageCard.
      id = R.id.productImageCard;
      CardView productImageCard = ViewBindings.findChildViewById(rootView, id);
      if (productImageCard == null) {
        break missingId;
      }

      // The ids carry a View suffix that the fields drop: productImageView, productPriceView and
      // productTitleView map to productImage, productPrice and productTitle.
      id = R.id.productImageView;
      ImageView productImage = ViewBindings.findChildViewById(rootView, id);
      if (productImage == null) {
        break missingId;
      }

      id = R.id.productPriceView;
      CustomTextView productPrice = ViewBindings.findChildViewById(rootView, id);
      if (productPrice == null) {
        break missingId;
      }

      id = R.id.productTitleView;
      CustomTextView productTitle = ViewBindings.findChildViewById(rootView, id);
      if (productTitle == null) {
        break missingId;
      }

      return new ProductCardBinding((ConstraintLayout) rootView, productImageCard, productImage,
          productPrice, productTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
