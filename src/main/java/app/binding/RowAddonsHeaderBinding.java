/*
 * Wraps an add-ons header whose layout root is a single text view. bind checks for null and casts,
 * with no child lookup and no inflate method.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.dalteza.fusionapplication.customview.CustomTextView;

/**
 * The layout root is itself the text view, so textView and getRoot return the same object.
 */
public final class RowAddonsHeaderBinding implements ViewBinding {
  private final CustomTextView rootView;

  /**
   * Holds the same reference as rootView, exposed under its own field name for direct access.
   */
  public final CustomTextView textView;

  private RowAddonsHeaderBinding(CustomTextView rootView, CustomTextView textView) {
    this.rootView = rootView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public CustomTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static RowAddonsHeaderBinding bind(@NonNull View rootView) {
    // A null root would pass both casts and yield a binding holding nulls, so it is rejected here
    // with a named message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type throws ClassCastException here, and the second cast below then
    // repeats on the same view.
    CustomTextView textView = (CustomTextView) rootView;
    return new RowAddonsHeaderBinding((CustomTextView) rootView, textView);
  }
}
