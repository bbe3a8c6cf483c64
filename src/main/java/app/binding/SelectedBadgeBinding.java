/*
 * Binds a layout with a LinearLayoutCompat root to its one badge image. bind needs only a single
 * lookup, so it throws directly instead of using a labelled block. It casts rootView to
 * LinearLayoutCompat only after the badge is found.
 */
package app.binding;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.london.fenchurch.R;

@SuppressLint("NonConstantResourceId")
public final class SelectedBadgeBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat root;

  @NonNull
  public final ImageView selectedBadge;

  private SelectedBadgeBinding(@NonNull LinearLayoutCompat root,
      @NonNull ImageView selectedBadge) {
    this.root = root;
    this.selectedBadge = selectedBadge;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return root;
  }

  @NonNull
  public static SelectedBadgeBinding bind(@NonNull View rootView) {
    ImageView selectedBadge = ViewBindings.findChildViewById(rootView, R.id.selectedBadge);
    if (selectedBadge == null) {
      // The resource name is fetched only on this failure path, so a successful bind does no
      // resource-name lookup.
      throw new NullPointerException(
          "Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.selectedBadge)));
    }

    return new SelectedBadgeBinding((LinearLayoutCompat) rootView, selectedBadge);
  }
}
