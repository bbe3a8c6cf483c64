/*
 * Binds a FrameLayout root that holds a CustomMaterialButton with id countLabel, exposing that
 * button as a typed field. bind throws naming the id if the button is absent.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CustomMaterialButton;
import com.london.fenchurch.R;

public final class CountLabelBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CustomMaterialButton countLabel;

  private CountLabelBinding(@NonNull FrameLayout rootView,
      @NonNull CustomMaterialButton countLabel) {
    this.rootView = rootView;
    this.countLabel = countLabel;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CountLabelBinding bind(@NonNull View rootView) {
    // Look up the required child; leave the block with its id if it is missing.
    int id;
    missingId: {
      id = R.id.countLabel;
      CustomMaterialButton countLabel = ViewBindings.findChildViewById(rootView, id);
      if (countLabel == null) {
        break missingId;
      }

      // The FrameLayout cast runs only once the child is found, so a missing child is reported by
      // id before any root type error.
      return new CountLabelBinding((FrameLayout) rootView, countLabel);
    }
    // The message carries the full resource name, for example one ending in id/countLabel.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
