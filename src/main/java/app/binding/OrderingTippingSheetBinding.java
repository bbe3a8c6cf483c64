/*
 * Binds a LinearLayout bottom sheet that holds a MaterialButtonToggleGroup and a submit button.
 * Only the three-argument inflate exists, and it always routes through bind, which fails fast with
 * the name of the first absent id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dalteza.fusionapplication.customview.CustomMaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.london.fenchurch.R;

public final class OrderingTippingSheetBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final MaterialButtonToggleGroup buttonGroup;

  public final CustomMaterialButton submitOrderBtn;

  private OrderingTippingSheetBinding(LinearLayout rootView,
      MaterialButtonToggleGroup buttonGroup,
      CustomMaterialButton submitOrderBtn) {
    this.rootView = rootView;
    this.buttonGroup = buttonGroup;
    this.submitOrderBtn = submitOrderBtn;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static OrderingTippingSheetBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build the root's LayoutParams from
    // parent while keeping the sheet root as the returned view; attaching happens next only on
    // request and then needs a non-null parent.
    View root = inflater.inflate(R.layout.bottom_sheet_ordering_tipping, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return OrderingTippingSheetBinding.bind(root);
  }

  public static OrderingTippingSheetBinding bind(View rootView) {
    int id;
    missingId: {
      // buttonGroup is checked before submitOrderBtn, so if both are absent the error names
      // buttonGroup.
      id = R.id.buttonGroup;
      MaterialButtonToggleGroup buttonGroup = ViewBindings.findChildViewById(rootView, id);
      if (buttonGroup == null) {
        break missingId;
      }

      id = R.id.submitOrderBtn;
      CustomMaterialButton submitOrderBtn = ViewBindings.findChildViewById(rootView, id);
      if (submitOrderBtn == null) {
        break missingId;
      }

      return new OrderingTippingSheetBinding((LinearLayout) rootView, buttonGroup, submitOrderBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
