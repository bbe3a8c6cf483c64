/*
 * Wraps a layout whose root is itself a CustomTextView. The binding therefore holds no child
 * views, and getRoot() returns the text view already typed as such.
 */
package binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CustomTextView;
import com.london.fenchurch.R;

public final class RowProxyTextBinding implements ViewBinding {
  @NonNull
  private final CustomTextView rootView;

  private RowProxyTextBinding(@NonNull CustomTextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public CustomTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static RowProxyTextBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // No lookup is done; a root of another type fails here with ClassCastException.
    return new RowProxyTextBinding((CustomTextView) rootView);
  }
}
