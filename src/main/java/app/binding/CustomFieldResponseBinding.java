/*
 * Binds the content and quantity text views of a custom field response layout that is inflated
 * directly into a caller's parent, which then serves as the binding's root. bind searches the
 * root's children for both IDs in order and builds the binding only when both are found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CustomTextView;
import com.london.fenchurch.R;

public final class CustomFieldResponseBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final CustomTextView contentField;

  @NonNull
  public final CustomTextView quantityField;

  private CustomFieldResponseBinding(@NonNull View rootView,
      @NonNull CustomTextView contentField, @NonNull CustomTextView quantityField) {
    this.rootView = rootView;
    this.contentField = contentField;
    this.quantityField = quantityField;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomFieldResponseBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_event_list_custom_field_response, parent);
    return bind(parent);
  }

  @NonNull
  public static CustomFieldResponseBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so when a lookup returns null and the block is left, id still
    // holds that missing view's ID; for example, if contentField is found but quantityField is
    // not, the exception names quantityField.
    missingId: {
      id = R.id.contentField;
      CustomTextView contentField = ViewBindings.findChildViewById(rootView, id);
      if (contentField == null) {
        break missingId;
      }

      id = R.id.quantityField;
      CustomTextView quantityField = ViewBindings.findChildViewById(rootView, id);
      if (quantityField == null) {
        break missingId;
      }

      return new CustomFieldResponseBinding(rootView, contentField, quantityField);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
