/*
 * Wraps a layout whose root is itself a CustomTextView, exposing that same view both as root and
 * as the text field; bind does no child lookup and only checks for null and casts.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.dalteza.fusionapplication.customview.CustomTextView;

public final class CustomTextBinding implements ViewBinding {
  @NonNull
  private final CustomTextView root;

  @NonNull
  public final CustomTextView text;

  private CustomTextBinding(@NonNull CustomTextView root, @NonNull CustomTextView text) {
    this.root = root;
    this.text = text;
  }

  @Override
  @NonNull
  public CustomTextView getRoot() {
    return root;
  }

  @NonNull
  public static CustomTextBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type throws ClassCastException here.
    CustomTextView text = (CustomTextView) rootView;

    return new CustomTextBinding((CustomTextView) rootView, text);
  }
}
