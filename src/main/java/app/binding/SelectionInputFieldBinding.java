/*
 * Binds a selection input field layout inflated straight into a caller's parent and exposes the
 * edit text, label, quantity view and warning label. inflate attaches the content to parent and
 * binds parent itself, so the caller's ViewGroup becomes the root. bind checks four ids in order,
 * stores every view it finds, and throws naming the first one missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dalteza.fusionapplication.customview.CustomEditText;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.fusionapplication.customview.InfoLabelView;
import com.dalteza.fusionapplication.customview.formfields.QuantityPriceView;
import com.london.fenchurch.R;

import java.util.Objects;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SelectionInputFieldBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  /**
   * Field names differ from the ids that fill them: input comes from inputView, label from
   * labelView and quantity from quantityView.
   */
  @NonNull
  public final CustomEditText input;

  @NonNull
  public final CustomTextView label;

  @NonNull
  public final QuantityPriceView quantity;

  @NonNull
  public final InfoLabelView warningLabelView;

  private SelectionInputFieldBinding(@NonNull View rootView, @NonNull CustomEditText input,
      @NonNull CustomTextView label, @NonNull QuantityPriceView quantity,
      @NonNull InfoLabelView warningLabel) {
    this.rootView = rootView;
    this.input = input;
    this.label = label;
    this.quantity = quantity;
    this.warningLabelView = warningLabel;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectionInputFieldBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // parent is required because the content is attached to it immediately and then bound. A null
    // parent fails here with the message "parent" rather than inside the inflater.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.view_selection_input_field, parent);
    return bind(parent);
  }

  @NonNull
  public static SelectionInputFieldBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // inputView is looked up first, so a root with none of these views reports inputView.
      id = R.id.inputView;
      CustomEditText input = ViewBindings.findChildViewById(rootView, id);
      if (input == null) {
        break missingId;
      }

      id = R.id.labelView;
      CustomTextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.quantityView;
      QuantityPriceView quantity = ViewBindings.findChildViewById(rootView, id);
      if (quantity == null) {
        break missingId;
      }

      id = R.id.warningLabelView;
      InfoLabelView warningLabel = ViewBindings.findChildViewById(rootView, id);
      if (warningLabel == null) {
        break missingId;
      }

      // The root is stored as a plain View with no cast, so no root type check happens here.
      return new SelectionInputFieldBinding(rootView, input, label, quantity, warningLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
