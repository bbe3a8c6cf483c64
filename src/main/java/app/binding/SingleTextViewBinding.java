/*
 * Binds a layout whose root is itself a CustomTextView, exposing that same view both as the root
 * and as textView.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.dalteza.fusionapplication.customview.CustomTextView;

public final class SingleTextViewBinding implements ViewBinding {
  @NonNull
  private final CustomTextView rootView;

  @NonNull
  public final CustomTextView textView;

  private SingleTextViewBinding(@NonNull CustomTextView rootView, @NonNull CustomTextView textView) {
    this.rootView = rootView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public CustomTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static SingleTextViewBinding bind(@NonNull View rootView) {
    // Casting null succeeds in Java, so without this check a binding with null fields would be
    // built; the message names the argument.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the root is not a CustomTextView; textView and
    // rootView end up as the same object.
    CustomTextView textView = (CustomTextView) rootView;

    return new SingleTextViewBinding((CustomTextView) rootView, textView);
  }
}
