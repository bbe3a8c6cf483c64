/*
 * Wraps an already inflated view whose root is a ConstraintLayout and exposes its single
 * add-to-calendar button. bind looks the button up by id among the root's descendants and either
 * returns a binding holding root and button or throws an exception naming the missing id.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalteza.fusionapplication.customview.CustomMaterialButton;
import com.london.fenchurch.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AddToCalendarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CustomMaterialButton addToCalendarButton;

  private AddToCalendarBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomMaterialButton addToCalendarButton) {
    this.rootView = rootView;
    this.addToCalendarButton = addToCalendarButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddToCalendarBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets a failed lookup break out with id still holding the id that was
    // tried, so the error below can name it; a successful lookup returns from inside the block.
    // The cast at the return throws ClassCastException if rootView is not a ConstraintLayout.
    missingId: {
      id = R.id.addToCalendarBtn;
      CustomMaterialButton addToCalendarButton = ViewBindings.findChildViewById(rootView, id);
      if (addToCalendarButton == null) {
        break missingId;
      }

      return new AddToCalendarBinding((ConstraintLayout) rootView, addToCalendarButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
