/*
 * Binds a terms-and-conditions block with a LinearLayout root: a label, a check box, a divider
 * view and a warning label. inflate builds the layout and passes it to bind. bind casts the root
 * first, then finds the four children by ID, throwing NullPointerException naming the first one
 * missing.
 */
package app.binding;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CustomCheckBox;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.fusionapplication.customview.InfoLabelView;
import com.london.fenchurch.R;

@SuppressLint("NonConstantResourceId")
public final class TermsAndConditionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final CustomTextView termsLabel;

  @NonNull
  public final CustomCheckBox termsView;

  /**
   * Holds the view found under R.id.view2, which bind and the constructor refer to as divider.
   */
  @NonNull
  public final View view2;

  @NonNull
  public final InfoLabelView warningLabel;

  private TermsAndConditionsBinding(@NonNull LinearLayout root, @NonNull LinearLayout rootNodeId,
      @NonNull CustomTextView termsLabel, @NonNull CustomCheckBox termsView,
      @NonNull View divider, @NonNull InfoLabelView warningLabel) {
    this.root = root;
    this.termsLabel = termsLabel;
    this.termsView = termsView;
    this.view2 = divider;
    this.warningLabel = warningLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  /**
   * Inflates with attachToRoot false so the parent only supplies layout parameters, then adds the
   * root itself when attachToParent is true; that path needs a non-null parent.
   */
  @NonNull
  public static TermsAndConditionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_terms_and_conditions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TermsAndConditionsBinding bind(@NonNull View rootView) {
    // Breaks out to the error below at the first missing child view.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a LinearLayout throws
      // ClassCastException before any missing child could be reported.
      LinearLayout rootNodeId = (LinearLayout) rootView;

      id = R.id.termsLabel;
      CustomTextView termsLabel = ViewBindings.findChildViewById(rootView, id);
      if (termsLabel == null) {
        break missingId;
      }

      id = R.id.termsView;
      CustomCheckBox termsView = ViewBindings.findChildViewById(rootView, id);
      if (termsView == null) {
        break missingId;
      }

      id = R.id.view2;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.warningLabel;
      InfoLabelView warningLabel = ViewBindings.findChildViewById(rootView, id);
      if (warningLabel == null) {
        break missingId;
      }

      // rootView is passed twice, as root and as rootNodeId, and both refer to the same
      // LinearLayout.
      return new TermsAndConditionsBinding((LinearLayout) rootView, rootNodeId, termsLabel,
          termsView, divider, warningLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
