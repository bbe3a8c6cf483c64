/*
 * Binds a cart product row from a view already inflated, since no inflate method exists. bind
 * looks up ten required children by id in field order and builds the binding only when every one
 * is found. The first missing child ends the lookups and is named by its resource in a
 * NullPointerException. The root must also be a ConstraintLayout, which the cast in the final
 * constructor call checks.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.fusionapplication.customview.InfoLabelView;
import com.london.fenchurch.R;

public final class CartProductBinding implements ViewBinding {
  /**
   * This is the view passed to bind rather than a looked-up child, and getRoot returns it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CustomTextView productName;

  @NonNull
  public final CustomTextView productCount;

  @NonNull
  public final CustomTextView productPrice;

  @NonNull
  public final LinearLayout updateCountContainer;

  @NonNull
  public final ImageView removeBtn;

  @NonNull
  public final CustomTextView countLabel;

  @NonNull
  public final ImageView addBtn;

  @NonNull
  public final CustomTextView removeProductLabel;

  /**
   * This binding sets no adapter or layout manager on the nested list.
   */
  @NonNull
  public final RecyclerView productAddonsList;

  @NonNull
  public final InfoLabelView incompleteWarning;

  /**
   * Plain assignment in parameter order. Several parameters share CustomTextView or ImageView, so
   * a swap in bind compiles but puts the wrong view in a field.
   */
  private CartProductBinding(@NonNull ConstraintLayout rootView, @NonNull CustomTextView productName, @NonNull CustomTextView productCount, @NonNull CustomTextView productPrice, @NonNull LinearLayout updateCountContainer, @NonNull ImageView removeBtn, @NonNull CustomTextView countLabel, @NonNull ImageView addBtn, @NonNull CustomTextView removeProductLabel, @NonNull RecyclerView productAddonsList, @NonNull InfoLabelView incompleteWarning) {
    this.rootView = rootView;
    this.productName = productName;
    this.productCount = productCount;
    this.productPrice = productPrice;
    this.updateCountContainer = updateCountContainer;
    this.removeBtn = removeBtn;
    this.countLabel = countLabel;
    this.addBtn = addBtn;
    this.removeProductLabel = removeProductLabel;
    this.productAddonsList = productAddonsList;
    this.incompleteWarning = incompleteWarning;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CartProductBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it is the id of the missing view.
    int id;
    missingId: {
      id = R.id.productName;
      // findChildViewById searches each child of rootView and its descendants, never rootView
      // itself. A root that is not a ViewGroup yields null here, so the message names productName.
      CustomTextView productName = ViewBindings.findChildViewById(rootView, id);
      if (productName == null) {
        break missingId;
      }

      id = R.id.productCount;
      CustomTextView productCount = ViewBindings.findChildViewById(rootView, id);
      if (productCount == null) {
        break missingId;
      }

      id = R.id.productPrice;
      CustomTextView productPrice = ViewBindings.findChildViewById(rootView, id);
      if (productPrice == null) {
        break missingId;
      }

      id = R.id.updateCountContainer;
      LinearLayout updateCountContainer = ViewBindings.findChildViewById(rootView, id);
      if (updateCountContainer == null) {
        break missingId;
      }

      id = R.id.removeBtn;
      // The result is cast to ImageView by inference, so any subclass passes. Another view class
      // under removeBtn or addBtn throws ClassCastException instead of the missing-view message.
      ImageView removeBtn = ViewBindings.findChildViewById(rootView, id);
      if (removeBtn == null) {
        break missingId;
      }

      id = R.id.countLabel;
      CustomTextView countLabel = ViewBindings.findChildViewById(rootView, id);
      if (countLabel == null) {
        break missingId;
      }

      id = R.id.addBtn;
      ImageView addBtn = ViewBindings.findChildViewById(rootView, id);
      if (addBtn == null) {
        break missingId;
      }

      id = R.id.removeProductLabel;
      CustomTextView removeProductLabel = ViewBindings.findChildViewById(rootView, id);
      if (removeProductLabel == null) {
        break missingId;
      }

      id = R.id.productAddonsList;
      RecyclerView productAddonsList = ViewBindings.findChildViewById(rootView, id);
      if (productAddonsList == null) {
        break missingId;
      }

      id = R.id.incompleteWarning;
      InfoLabelView incompleteWarning = ViewBindings.findChildViewById(rootView, id);
      if (incompleteWarning == null) {
        break missingId;
      }

      // Reached only after all ten lookups succeed, so a non-ConstraintLayout root with every
      // child present fails here with ClassCastException.
      return new CartProductBinding((ConstraintLayout) rootView, productName, productCount, productPrice, updateCountContainer, removeBtn, countLabel, addBtn, removeProductLabel, productAddonsList, incompleteWarning);
    }
    // An id without a resource name makes getResourceName throw Resources.NotFoundException, which
    // escapes in place of the NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
