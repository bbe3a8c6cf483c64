/*
 * Binds a ConstraintLayout that holds an info label placed between a start guideline and an end
 * guideline. bind checks for the end guideline, then the label, then the start guideline, and
 * throws on the first missing id. Only the label and the root are kept as fields. There is no
 * inflate method, so the view tree must be inflated by the caller.
 */
package app.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CustomTextView;
import com.london.fenchurch.R;

/** Binding for a layout with an info label placed between a start and an end guideline. */
public final class GuidedInfoLabelBinding implements ViewBinding {
  private final ConstraintLayout root;

  public final CustomTextView infoLabelTv;

  private GuidedInfoLabelBinding(ConstraintLayout root, Guideline endGuideline,
      CustomTextView infoLabel, Guideline startGuideline) {
    this.root = root;
    this.infoLabelTv = infoLabel;
  }

  @Override
  public ConstraintLayout getRoot() {
    return root;
  }

  /**
   * Both guidelines must be present even though no field exposes them; if either one is missing,
   * bind throws.
   */
  public static GuidedInfoLabelBinding bind(View rootView) {
      int id;
      missingId: {
      id = R.id.endGuideline;
      Guideline endGuideline = ViewBindings.findChildViewById(rootView, id);
      if (endGuideline == null) {
        break missingId;
      }

      id = R.id.infoLabelTv;
      CustomTextView infoLabel = ViewBindings.findChildViewById(rootView, id);
      if (infoLabel == null) {
        break missingId;
      }

      id = R.id.startGuideline;
      Guideline startGuideline = ViewBindings.findChildViewById(rootView, id);
      if (startGuideline == null) {
        break missingId;
      }

      // A root of any type other than ConstraintLayout fails this cast with a ClassCastException.
      return new GuidedInfoLabelBinding((ConstraintLayout) rootView, endGuideline, infoLabel,
          startGuideline);
      }
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    
  }
}
