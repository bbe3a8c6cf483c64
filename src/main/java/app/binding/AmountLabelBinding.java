/*
 * Binds a layout whose root is a LinearLayoutCompat holding one required CustomTextView with id
 * amountLabel; bind resolves that child once and keeps both views in final fields for later
 * access.
 */
package app.binding;

import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.london.fenchurch.R;

public final class AmountLabelBinding implements ViewBinding {
  private final LinearLayoutCompat rootView;

  public final CustomTextView amountLabel;

  private AmountLabelBinding(LinearLayoutCompat rootView,
      CustomTextView amountLabel) {
    this.rootView = rootView;
    this.amountLabel = amountLabel;
  }

  @Override
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  /**
   * The root must be a LinearLayoutCompat or the cast below throws ClassCastException; if the
   * amountLabel child is not found, a NullPointerException naming the resource is thrown instead.
   */
  public static AmountLabelBinding bind(View rootView) {
    CustomTextView amountLabel = ViewBindings.findChildViewById(rootView, R.id.amountLabel);
    if (amountLabel == null) {
      String missingId = rootView.getResources().getResourceName(R.id.amountLabel);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return new AmountLabelBinding((LinearLayoutCompat) rootView, amountLabel);
  }
}
