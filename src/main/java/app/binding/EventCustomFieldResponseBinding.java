/*
 * Binds a layout that is inflated straight into a caller-supplied parent rather than kept under a
 * root of its own. inflate adds the layout to parent, then bind searches parent for the content
 * field, the images container and the title label, throwing on the first one not found. getRoot
 * then returns that parent, so the binding has no separate root view to attach or remove.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CustomTextView;
import com.london.fenchurch.R;

/** Binding for R.layout.view_event_custom_field_response, inflated into its parent. */
public final class EventCustomFieldResponseBinding implements ViewBinding {
  /**
   * Kept as a plain View because, after inflate, it is the parent passed in rather than a view
   * from this layout.
   */
  private final View root;

  public final CustomTextView contentField;

  public final LinearLayout imagesContainer;

  public final CustomTextView responseTitle;

  private EventCustomFieldResponseBinding(View root, CustomTextView contentField,
      LinearLayout imagesContainer, CustomTextView responseTitle) {
    this.root = root;
    this.contentField = contentField;
    this.imagesContainer = imagesContainer;
    this.responseTitle = responseTitle;
  }

  @Override
  public View getRoot() {
    return root;
  }

  /**
   * No cast is applied to rootView, so any view type is accepted as the root; only the three child
   * lookups can fail.
   */
  public static EventCustomFieldResponseBinding bind(View rootView) {
      int id;
      missingId: {
      id = R.id.contentField;
      CustomTextView contentField = ViewBindings.findChildViewById(rootView, id);
      if (contentField == null) {
        break missingId;
      }

      id = R.id.imagesContainer;
      LinearLayout imagesContainer = ViewBindings.findChildViewById(rootView, id);
      if (imagesContainer == null) {
        break missingId;
      }

      // The title label is looked up under R.id.labelResponseTitle, whose name differs from the
      // field name responseTitle.
      id = R.id.labelResponseTitle;
      CustomTextView responseTitle = ViewBindings.findChildViewById(rootView, id);
      if (responseTitle == null) {
        break missingId;
      }

      return new EventCustomFieldResponseBinding(rootView, contentField, imagesContainer,
          responseTitle);
      }
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    
  }

  public static EventCustomFieldResponseBinding inflate(LayoutInflater inflater,
      ViewGroup parent) {
    // A parent is required because the layout is inflated into it and then searched; null is
    // rejected before anything is inflated.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to the non-null parent and returns parent, so the new
    // views end up as parent's descendants.
    inflater.inflate(R.layout.view_event_custom_field_response, parent);
    // The lookups cover everything under parent, not only the views just inflated.
    return bind(parent);
  }
}
