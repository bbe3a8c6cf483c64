/*
 * Binds the checkbox input field layout, whose content is inflated straight into a given parent,
 * and exposes its label and warning label. inflate adds the inflated content to parent and then
 * binds parent itself, so the binding's root is the caller's ViewGroup rather than a new view.
 * bind requires both ids under that root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.fusionapplication.customview.InfoLabelView;
import com.london.fenchurch.R;

import java.util.Objects;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CheckboxInputFieldBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final CustomTextView labelView;

  @NonNull
  public final InfoLabelView warningLabelView;

  private CheckboxInputFieldBinding(@NonNull View rootView, @NonNull CustomTextView label,
      @NonNull InfoLabelView warningLabel) {
    this.rootView = rootView;
    this.labelView = label;
    this.warningLabelView = warningLabel;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CheckboxInputFieldBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    // The two-argument inflate attaches the inflated content to parent at once, which is why this
    // method has no attachToParent flag.
    inflater.inflate(R.layout.view_checkbox_input_field, parent);
    // parent is bound rather than the inflated view, so getRoot returns the ViewGroup the caller
    // supplied.
    return bind(parent);
  }

  @NonNull
  public static CheckboxInputFieldBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Both views are required.
      id = R.id.labelView;
      CustomTextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.warningLabelView;
      InfoLabelView warningLabel = ViewBindings.findChildViewById(rootView, id);
      if (warningLabel == null) {
        break missingId;
      }

      // rootView is stored without a cast, so a root of any View type is accepted here.
      return new CheckboxInputFieldBinding(rootView, label, warningLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
