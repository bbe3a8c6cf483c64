/*
 * Binds a row of three CustomTextViews for a cost, a name and a quantity. The inflate path merges
 * the layout straight into a caller-supplied parent and then binds against that parent, so the
 * binding's root is the parent rather than a view of its own. bind can also be called on a
 * hierarchy that is already built, and since it does no cast, any View type can serve as the root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.london.fenchurch.R;

import java.util.Objects;

public final class CustomFieldResponseItemBinding implements ViewBinding {
  private final View rootView;

  public final CustomTextView labelCost;

  public final CustomTextView labelName;

  public final CustomTextView labelQuantity;

  private CustomFieldResponseItemBinding(View rootView, CustomTextView labelCost,
      CustomTextView labelName, CustomTextView labelQuantity) {
    this.rootView = rootView;
    this.labelCost = labelCost;
    this.labelName = labelName;
    this.labelQuantity = labelQuantity;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  // The layout is merged into the parent, which then serves as the root.
  public static CustomFieldResponseItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent) {
    // A merged layout has no root of its own, so a null parent is rejected up front with a
    // NullPointerException whose message is parent.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.view_list_custom_field_response, parent);
    // bind searches all of parent's children, so if parent already held views with these ids, the
    // first match in child order is the one bound.
    return bind(parent);
  }

  public static CustomFieldResponseItemBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.labelCost;
      CustomTextView labelCost = ViewBindings.findChildViewById(rootView, id);
      if (labelCost == null) {
        break missingId;
      }

      id = R.id.labelName;
      CustomTextView labelName = ViewBindings.findChildViewById(rootView, id);
      if (labelName == null) {
        break missingId;
      }

      id = R.id.labelQuantity;
      CustomTextView labelQuantity = ViewBindings.findChildViewById(rootView, id);
      if (labelQuantity == null) {
        break missingId;
      }

      return new CustomFieldResponseItemBinding(rootView, labelCost, labelName, labelQuantity);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
