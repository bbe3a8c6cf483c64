/*
 * Binds the product-attributes layout under a ConstraintLayout root, exposing its recycler view
 * and close icon. inflate builds the view from fragment_product_attributes and hands its root to
 * bind. bind requires seven children, including four border views and a title, so those ids act as
 * a check on the layout's shape. If any is absent, bind throws naming the first missing id, in the
 * order the lookups run.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CustomRecyclerView;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.london.fenchurch.R;

public final class ProductAttributesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CustomRecyclerView attributesRecyclerView;

  @NonNull
  public final ImageView productAttributesClose;

  /**
   * Private; reached only through bind after all seven children were found.
   */
  private ProductAttributesBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomRecyclerView attributesRecyclerView, @NonNull View bottomBorder,
      @NonNull View endBorder, @NonNull CustomTextView mealNutritionTitle,
      @NonNull ImageView productAttributesClose, @NonNull View startBorder,
      @NonNull View topBorder) {
    this.rootView = rootView;
    this.attributesRecyclerView = attributesRecyclerView;
    this.productAttributesClose = productAttributesClose;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProductAttributesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the ConstraintLayout root itself, which bind then
    // casts.
    View root = inflater.inflate(R.layout.fragment_product_attributes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProductAttributesBinding bind(@NonNull View rootView) {
    // Look up each required child; leave the block with the id of the first missing one.
    int id;
    missingId: {
      id = R.id.attributesRecyclerView;
      CustomRecyclerView attributesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (attributesRecyclerView == null) {
        break missingId;
      }

      // The four border lookups use plain View, since bind checks only that they exist.
      id = R.id.bottomBorder;
      View bottomBorder = ViewBindings.findChildViewById(rootView, id);
      if (bottomBorder == null) {
        break missingId;
      }

      id = R.id.endBorder;
      View endBorder = ViewBindings.findChildViewById(rootView, id);
      if (endBorder == null) {
        break missingId;
      }

      // mealNutritionTitle is a required child, so bind fails on a layout without it.
      id = R.id.mealNutritionTitle;
      CustomTextView mealNutritionTitle = ViewBindings.findChildViewById(rootView, id);
      if (mealNutritionTitle == null) {
        break missingId;
      }

      id = R.id.productAttributesClose;
      ImageView productAttributesClose = ViewBindings.findChildViewById(rootView, id);
      if (productAttributesClose == null) {
        break missingId;
      }

      id = R.id.startBorder;
      View startBorder = ViewBindings.findChildViewById(rootView, id);
      if (startBorder == null) {
        break missingId;
      }

      id = R.id.topBorder;
      View topBorder = ViewBindings.findChildViewById(rootView, id);
      if (topBorder == null) {
        break missingId;
      }

      // The ConstraintLayout cast is the last step; a root of another type throws
      // ClassCastException only after all lookups pass.
      return new ProductAttributesBinding((ConstraintLayout) rootView, attributesRecyclerView,
          bottomBorder, endBorder, mealNutritionTitle, productAttributesClose, startBorder,
          topBorder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
