/*
 * Wraps a layout whose root is a single CustomTextView, exposed as both root and textView; bind
 * only checks for null and casts.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;

import com.dalteza.fusionapplication.customview.CustomTextView;

import androidx.viewbinding.ViewBinding;

public final class SingleTextBinding implements ViewBinding {
  @NonNull
  private final CustomTextView rootView;

  @NonNull
  public final CustomTextView textView;

  private SingleTextBinding(@NonNull CustomTextView rootView, @NonNull CustomTextView textView) {
    this.rootView = rootView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public CustomTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static SingleTextBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type throws ClassCastException here, and no children are searched.
    CustomTextView textView = (CustomTextView) rootView;
    return new SingleTextBinding((CustomTextView) rootView, textView);
  }

}
