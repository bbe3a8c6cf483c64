/*
 * Wraps a single view with no children to look up, so bind only checks the view for null, and
 * getRoot returns it as given.
 */
package app.binding;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

@SuppressLint("NonConstantResourceId")
public final class RootViewBinding implements ViewBinding {
  @NonNull
  private final View root;

  private RootViewBinding(@NonNull View root) {
    this.root = root;
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

  @NonNull
  public static RootViewBinding bind(@NonNull View rootView) {
    // Throws with the message rootView instead of storing null, which keeps the @NonNull contract
    // of getRoot.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new RootViewBinding(rootView);
  }
}
