/*
 * Binds the cost summary layout. inflate() builds the layout from its resource and hands the root
 * to bind(), which finds each row group and its text views by id and keeps them, with the root
 * cast to LinearLayout, in a holder whose fields never change. Each view is found once, so callers
 * read the public fields instead of searching the tree again. A layout that lacks any of the
 * fifteen ids makes bind() throw rather than return a partial binding.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CustomTextView;
import com.london.fenchurch.R;

/**
 * All fields are final and set only by the private constructor, so a binding always refers to the
 * views of one inflated layout.
 */
public final class CostSummaryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The Group fields are LinearLayout rows and the others are CustomTextView texts; all of them
   * are found anywhere under the root.
   */
  @NonNull
  public final LinearLayout subTotalGroup;

  @NonNull
  public final CustomTextView subTotalLabel;

  @NonNull
  public final CustomTextView subTotalValue;

  @NonNull
  public final LinearLayout taxGroup;

  @NonNull
  public final CustomTextView taxLabel;

  @NonNull
  public final CustomTextView taxValue;

  @NonNull
  public final LinearLayout promotionGroup;

  @NonNull
  public final CustomTextView promoLabel;

  @NonNull
  public final LinearLayout deliveryGroup;

  @NonNull
  public final CustomTextView deliveryValue;

  @NonNull
  public final LinearLayout tipGroup;

  @NonNull
  public final CustomTextView tipValue;

  @NonNull
  public final LinearLayout totalGroup;

  @NonNull
  public final CustomTextView totalValue;

  @NonNull
  public final CustomTextView noteView;

  private CostSummaryBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout subTotalGroup, @NonNull CustomTextView subTotalLabel, @NonNull CustomTextView subTotalValue, @NonNull LinearLayout taxGroup, @NonNull CustomTextView taxLabel, @NonNull CustomTextView taxValue, @NonNull LinearLayout promotionGroup, @NonNull CustomTextView promoLabel, @NonNull LinearLayout deliveryGroup, @NonNull CustomTextView deliveryValue, @NonNull LinearLayout tipGroup, @NonNull CustomTextView tipValue, @NonNull LinearLayout totalGroup, @NonNull CustomTextView totalValue, @NonNull CustomTextView noteView) {
    this.rootView = rootView;
    this.subTotalGroup = subTotalGroup;
    this.subTotalLabel = subTotalLabel;
    this.subTotalValue = subTotalValue;
    this.taxGroup = taxGroup;
    this.taxLabel = taxLabel;
    this.taxValue = taxValue;
    this.promotionGroup = promotionGroup;
    this.promoLabel = promoLabel;
    this.deliveryGroup = deliveryGroup;
    this.deliveryValue = deliveryValue;
    this.tipGroup = tipGroup;
    this.tipValue = tipValue;
    this.totalGroup = totalGroup;
    this.totalValue = totalValue;
    this.noteView = noteView;
  }

  /**
   * Returns the root itself, typed as LinearLayout, so callers need no cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with attach set to false, so the parent only supplies layout params, then adds the
   * root itself when asked. parent must be non-null whenever attachToParent is true, and bind()
   * runs in both cases.
   */
  @NonNull
  public static CostSummaryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.cost_summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Takes any view. The lookups run in the order the fields are declared, so the first absent view
   * in that order is the one reported.
   */
  @NonNull
  public static CostSummaryBinding bind(@NonNull View rootView) {
    // id holds the id being looked up, so after a break it names the view that was missing.
    int id;
    // Labelled block: any failed lookup breaks out to the throw below, and the return inside runs
    // only when all fifteen views are found.
    missingId: {
      id = R.id.subTotalGroup;
      LinearLayout subTotalGroup = ViewBindings.findChildViewById(rootView, id);
      if (subTotalGroup == null) {
        break missingId;
      }

      id = R.id.subTotalLabel;
      CustomTextView subTotalLabel = ViewBindings.findChildViewById(rootView, id);
      if (subTotalLabel == null) {
        break missingId;
      }

      id = R.id.subTotalValue;
      CustomTextView subTotalValue = ViewBindings.findChildViewById(rootView, id);
      if (subTotalValue == null) {
        break missingId;
      }

      id = R.id.taxGroup;
      LinearLayout taxGroup = ViewBindings.findChildViewById(rootView, id);
      if (taxGroup == null) {
        break missingId;
      }

      id = R.id.taxLabel;
      CustomTextView taxLabel = ViewBindings.findChildViewById(rootView, id);
      if (taxLabel == null) {
        break missingId;
      }

      id = R.id.taxValue;
      CustomTextView taxValue = ViewBindings.findChildViewById(rootView, id);
      if (taxValue == null) {
        break missingId;
      }

      id = R.id.promotionGroup;
      LinearLayout promotionGroup = ViewBindings.findChildViewById(rootView, id);
      if (promotionGroup == null) {
        break missingId;
      }

      id = R.id.promoLabel;
      CustomTextView promoLabel = ViewBindings.findChildViewById(rootView, id);
      if (promoLabel == null) {
        break missingId;
      }

      id = R.id.deliveryGroup;
      LinearLayout deliveryGroup = ViewBindings.findChildViewById(rootView, id);
      if (deliveryGroup == null) {
        break missingId;
      }

      id = R.id.deliveryValue;
      CustomTextView deliveryValue = ViewBindings.findChildViewById(rootView, id);
      if (deliveryValue == null) {
        break missingId;
      }

      id = R.id.tipGroup;
      LinearLayout tipGroup = ViewBindings.findChildViewById(rootView, id);
      if (tipGroup == null) {
        break missingId;
      }

      id = R.id.tipValue;
      CustomTextView tipValue = ViewBindings.findChildViewById(rootView, id);
      if (tipValue == null) {
        break missingId;
      }

      id = R.id.totalGroup;
      LinearLayout totalGroup = ViewBindings.findChildViewById(rootView, id);
      if (totalGroup == null) {
        break missingId;
      }

      id = R.id.totalValue;
      CustomTextView totalValue = ViewBindings.findChildViewById(rootView, id);
      if (totalValue == null) {
        break missingId;
      }

      id = R.id.noteView;
      CustomTextView noteView = ViewBindings.findChildViewById(rootView, id);
      if (noteView == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a root of another type fails here with
      // ClassCastException instead of the missing-id error.
      return new CostSummaryBinding((LinearLayout) rootView, subTotalGroup, subTotalLabel, subTotalValue, taxGroup, taxLabel, taxValue, promotionGroup, promoLabel, deliveryGroup, deliveryValue, tipGroup, tipValue, totalGroup, totalValue, noteView);
    }
    // Example: if taxValue is absent, id still holds R.id.taxValue, and its resource name goes
    // into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
