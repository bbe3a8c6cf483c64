/*
 * Binds an order details block made of groups with a label and a field for order placed,
 * delivered, receipt and code, plus an order status field. bind looks up each view under the root
 * in a fixed order, then builds the binding with the root serving as both rootView and codeRow.
 * The labels are required by bind but not kept; only fields, groups and the shared root are
 * exposed. If any lookup finds nothing, bind throws naming that id.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CustomTextView;
import com.london.fenchurch.R;

public final class OrderDetailsBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final CustomTextView codeField;

  @NonNull
  public final LinearLayoutCompat codeGroup;

  /**
   * Same object as the root, so anything done to codeRow also applies to the whole block; hiding
   * it, for example, hides every group.
   */
  @NonNull
  public final LinearLayoutCompat codeRow;

  @NonNull
  public final CustomTextView deliveredField;

  @NonNull
  public final LinearLayoutCompat deliveredGroup;

  @NonNull
  public final CustomTextView orderPlacedField;

  @NonNull
  public final LinearLayoutCompat orderPlacedGroup;

  @NonNull
  public final CustomTextView orderStatusField;

  @NonNull
  public final CustomTextView receiptField;

  @NonNull
  public final LinearLayoutCompat receiptGroup;

  /**
   * codeLabel, deliveredLabel, orderPlacedLabel and receiptLabel arrive here but are not stored.
   */
  private OrderDetailsBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull CustomTextView codeField, @NonNull LinearLayoutCompat codeGroup,
      @NonNull CustomTextView codeLabel, @NonNull LinearLayoutCompat codeRow,
      @NonNull CustomTextView deliveredField, @NonNull LinearLayoutCompat deliveredGroup,
      @NonNull CustomTextView deliveredLabel, @NonNull CustomTextView orderPlacedField,
      @NonNull LinearLayoutCompat orderPlacedGroup, @NonNull CustomTextView orderPlacedLabel,
      @NonNull CustomTextView orderStatusField, @NonNull CustomTextView receiptField,
      @NonNull LinearLayoutCompat receiptGroup, @NonNull CustomTextView receiptLabel) {
    this.rootView = rootView;
    this.codeField = codeField;
    this.codeGroup = codeGroup;
    this.codeRow = codeRow;
    this.deliveredField = deliveredField;
    this.deliveredGroup = deliveredGroup;
    this.orderPlacedField = orderPlacedField;
    this.orderPlacedGroup = orderPlacedGroup;
    this.orderStatusField = orderStatusField;
    this.receiptField = receiptField;
    this.receiptGroup = receiptGroup;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static OrderDetailsBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error below.
    int id;
    // Checks run code field, group and label, then delivered, order placed, order status and
    // receipt. For example, if receiptLabel is the only absent view, the error names it only after
    // every other lookup has passed.
    missingId: {
      // Each lookup searches the whole subtree below the root, so a field may sit inside its group
      // and still be found.
      id = R.id.codeField;
      CustomTextView codeField = ViewBindings.findChildViewById(rootView, id);
      if (codeField == null) {
        break missingId;
      }

      id = R.id.codeGroup;
      LinearLayoutCompat codeGroup = ViewBindings.findChildViewById(rootView, id);
      if (codeGroup == null) {
        break missingId;
      }

      id = R.id.codeLabel;
      CustomTextView codeLabel = ViewBindings.findChildViewById(rootView, id);
      if (codeLabel == null) {
        break missingId;
      }

      // The root is cast rather than found because findChildViewById never returns rootView
      // itself. This cast runs after the three code lookups, so a missing code view is reported
      // before a root of the wrong type.
      LinearLayoutCompat codeRow = (LinearLayoutCompat) rootView;

      id = R.id.deliveredField;
      CustomTextView deliveredField = ViewBindings.findChildViewById(rootView, id);
      if (deliveredField == null) {
        break missingId;
      }

      id = R.id.deliveredGroup;
      LinearLayoutCompat deliveredGroup = ViewBindings.findChildViewById(rootView, id);
      if (deliveredGroup == null) {
        break missingId;
      }

      id = R.id.deliveredLabel;
      CustomTextView deliveredLabel = ViewBindings.findChildViewById(rootView, id);
      if (deliveredLabel == null) {
        break missingId;
      }

      id = R.id.orderPlacedField;
      CustomTextView orderPlacedField = ViewBindings.findChildViewById(rootView, id);
      if (orderPlacedField == null) {
        break missingId;
      }

      id = R.id.orderPlacedGroup;
      LinearLayoutCompat orderPlacedGroup = ViewBindings.findChildViewById(rootView, id);
      if (orderPlacedGroup == null) {
        break missingId;
      }

      id = R.id.orderPlacedLabel;
      CustomTextView orderPlacedLabel = ViewBindings.findChildViewById(rootView, id);
      if (orderPlacedLabel == null) {
        break missingId;
      }

      // Order status has a field only, with no group or label looked up.
      id = R.id.orderStatusField;
      CustomTextView orderStatusField = ViewBindings.findChildViewById(rootView, id);
      if (orderStatusField == null) {
        break missingId;
      }

      id = R.id.receiptField;
      CustomTextView receiptField = ViewBindings.findChildViewById(rootView, id);
      if (receiptField == null) {
        break missingId;
      }

      id = R.id.receiptGroup;
      LinearLayoutCompat receiptGroup = ViewBindings.findChildViewById(rootView, id);
      if (receiptGroup == null) {
        break missingId;
      }

      id = R.id.receiptLabel;
      CustomTextView receiptLabel = ViewBindings.findChildViewById(rootView, id);
      if (receiptLabel == null) {
        break missingId;
      }

      // codeRow is passed twice: once as the root and once for the codeRow field.
      return new OrderDetailsBinding(codeRow,
          codeField,
          codeGroup,
          codeLabel,
          codeRow,
          deliveredField,
          deliveredGroup,
          deliveredLabel,
          orderPlacedField,
          orderPlacedGroup,
          orderPlacedLabel,
          orderStatusField,
          receiptField,
          receiptGroup,
          receiptLabel);
    }
    // The name comes from the id last assigned before the break, which is the failed lookup.
    // getResourceName gives it as package:type/entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
