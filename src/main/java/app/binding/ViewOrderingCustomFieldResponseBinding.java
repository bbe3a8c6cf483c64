/*
 * Binds the two text views of the ordering custom-field response layout. inflate adds the layout
 * into a required parent and then calls bind on that same parent. bind looks up the label and
 * response views by id and returns a binding whose root is the view it searched. A missing view
 * ends the lookup with a NullPointerException naming the resource, so callers get either both
 * views or an exception, never a half-filled binding.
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

/**
 * The root is typed as plain View because it is the parent passed to inflate, not a view from the
 * layout.
 */
public final class ViewOrderingCustomFieldResponseBinding implements ViewBinding {
  private final View rootView;

  /**
   * Found by the id customFieldLabel; never null once a binding exists.
   */
  public final CustomTextView labelView;

  /**
   * Found by the id customFieldResponse; never null once a binding exists.
   */
  public final CustomTextView responseView;

  private ViewOrderingCustomFieldResponseBinding(View rootView, CustomTextView labelView,
      CustomTextView responseView) {
    this.rootView = rootView;
    this.labelView = labelView;
    this.responseView = responseView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * parent is required: the layout's views are added straight into it.
   */
  @NonNull
  public static ViewOrderingCustomFieldResponseBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Fails at once with the message parent, before anything is inflated.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent, so bind searches parent and
    // getRoot returns parent itself.
    inflater.inflate(R.layout.view_ordering_custom_field_response, parent);
    return bind(parent);
  }

  /**
   * Both ids are required. customFieldLabel is checked first, so it is the one reported when both
   * are missing.
   */
  @NonNull
  public static ViewOrderingCustomFieldResponseBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.customFieldLabel;
      CustomTextView labelView = ViewBindings.findChildViewById(rootView, id);
      if (labelView == null) {
        break missingId;
      }

      id = R.id.customFieldResponse;
      CustomTextView responseView = ViewBindings.findChildViewById(rootView, id);
      if (responseView == null) {
        break missingId;
      }

      // Reached only when both lookups found a view.
      return new ViewOrderingCustomFieldResponseBinding(rootView, labelView, responseView);
    }
    // getResourceName turns the id saved in the block into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
