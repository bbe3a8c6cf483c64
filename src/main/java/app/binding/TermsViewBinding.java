/*
 * Binds a terms row with a LinearLayout root, exposing its label, check box and warning label.
 * bind finds four children by ID in a fixed order, including the view2 divider, which the binding
 * does not store. It throws NullPointerException naming the first one missing.
 */
package app.binding;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CustomCheckBox;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.london.fenchurch.R;

@SuppressLint("NonConstantResourceId")
public final class TermsViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final CustomTextView termsLabel;

  @NonNull
  public final CustomCheckBox termsView;

  @NonNull
  public final CustomTextView warningLabel;

  /**
   * view2 is accepted so that bind requires that view to exist. warningLabel here must be a
   * CustomTextView, unlike the InfoLabelView that TermsAndConditionsBinding expects under the same
   * ID name.
   */
  private TermsViewBinding(@NonNull LinearLayout root, @NonNull CustomTextView termsLabel,
      @NonNull CustomCheckBox termsView, @NonNull View view2,
      @NonNull CustomTextView warningLabel) {
    this.root = root;
    this.termsLabel = termsLabel;
    this.termsView = termsView;
    this.warningLabel = warningLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static TermsViewBinding bind(@NonNull View rootView) {
    // Breaks out to the error below at the first missing child view.
    int id;
    missingId: {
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
      View view2 = ViewBindings.findChildViewById(rootView, id);
      if (view2 == null) {
        break missingId;
      }

      id = R.id.warningLabel;
      CustomTextView warningLabel = ViewBindings.findChildViewById(rootView, id);
      if (warningLabel == null) {
        break missingId;
      }

      // The cast happens last, after all four lookups succeed, so a root that is not a
      // LinearLayout fails with ClassCastException only once every child has been found.
      return new TermsViewBinding((LinearLayout) rootView, termsLabel, termsView, view2,
          warningLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
