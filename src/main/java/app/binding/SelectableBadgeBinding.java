/*
 * Binds a small row made of a label and a selected-badge image under a LinearLayoutCompat root.
 * bind finds the label, then the badge, and throws, naming the first one that is absent. There is
 * no inflate method, so the row must already be inflated when bind is called.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CustomTextView;
import com.london.fenchurch.R;

/** Binding for a label with a selected badge. */
public final class SelectableBadgeBinding implements ViewBinding {
  private final LinearLayoutCompat root;

  public final CustomTextView label;

  public final ImageView selectedBadge;

  private SelectableBadgeBinding(LinearLayoutCompat root, CustomTextView label,
      ImageView selectedBadge) {
    this.root = root;
    this.label = label;
    this.selectedBadge = selectedBadge;
  }

  @Override
  public LinearLayoutCompat getRoot() {
    return root;
  }

  /**
   * Both views must exist in the layout even when the badge is not shown, because a missing one
   * makes bind throw.
   */
  public static SelectableBadgeBinding bind(View rootView) {
      int id;
      missingId: {
      id = R.id.label;
      CustomTextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.selectedBadge;
      ImageView selectedBadge = ViewBindings.findChildViewById(rootView, id);
      if (selectedBadge == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayoutCompat; any other type throws a
      // ClassCastException.
      return new SelectableBadgeBinding((LinearLayoutCompat) rootView, label, selectedBadge);
      }
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    
  }
}
