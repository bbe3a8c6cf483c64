/*
 * Binds a container holding a divider and a recycler view. bind looks up the divider, then the
 * list, under the root, and constructs the binding only if both exist. Otherwise it throws, naming
 * the first absent id.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CustomConstraintLayout;
import com.dalteza.fusionapplication.customview.CustomRecyclerView;
import com.london.fenchurch.R;

public final class MultiSessionBinding implements ViewBinding {
  @NonNull
  private final CustomConstraintLayout rootView;

  /**
   * Typed as a plain View, so any kind of view carrying the divider id satisfies bind.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final CustomRecyclerView multiSessionRecyclerView;

  private MultiSessionBinding(@NonNull CustomConstraintLayout rootView, @NonNull View divider,
      @NonNull CustomRecyclerView multiSessionRecyclerView) {
    this.rootView = rootView;
    this.divider = divider;
    this.multiSessionRecyclerView = multiSessionRecyclerView;
  }

  @Override
  @NonNull
  public CustomConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MultiSessionBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.multiSessionRv;
      CustomRecyclerView multiSessionRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (multiSessionRecyclerView == null) {
        break missingId;
      }

      // The root must be a CustomConstraintLayout. The cast comes after both lookups, so a missing
      // divider is reported before a wrong root type.
      return new MultiSessionBinding((CustomConstraintLayout) rootView, divider,
          multiSessionRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
