/*
 * Wraps a layout whose only view is a CustomTextView, exposing that one view both as the binding
 * root and as headerTitle. There is no inflate method here, so callers bind a view they have
 * already inflated.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;

import com.dalteza.fusionapplication.customview.CustomTextView;

import androidx.viewbinding.ViewBinding;

/**
 * The layout's root is itself the text view, so rootView and headerTitle refer to one object.
 */
public final class CheckoutHeaderBinding implements ViewBinding {
  @NonNull
  private final CustomTextView rootView;

  @NonNull
  public final CustomTextView headerTitle;

  private CheckoutHeaderBinding(@NonNull CustomTextView rootView, @NonNull CustomTextView textView) {
    this.rootView = rootView;
    this.headerTitle = textView;
  }

  @Override
  @NonNull
  public CustomTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static CheckoutHeaderBinding bind(@NonNull View rootView) {
    // The explicit check gives a named NullPointerException even if a caller ignores the NonNull
    // annotation.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child lookup is done, so a root that is not a CustomTextView fails here with
    // ClassCastException.
    CustomTextView textView = (CustomTextView) rootView;

    return new CheckoutHeaderBinding((CustomTextView) rootView, textView);
  }
}
