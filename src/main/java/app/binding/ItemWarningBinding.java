/*
 * Wraps a view whose root is the info label itself, so bind does no child lookup. It only checks
 * for null and casts, and there is no inflate method.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.dalteza.fusionapplication.customview.InfoLabelView;

/**
 * Binding for a layout whose root is the InfoLabelView itself. root and warningView are always the same
 * object.
 */
public final class ItemWarningBinding implements ViewBinding {
  @NonNull
  private final InfoLabelView root;

  @NonNull
  public final InfoLabelView warningView;

  private ItemWarningBinding(@NonNull InfoLabelView root, @NonNull InfoLabelView label) {
    this.root = root;
    this.warningView = label;
  }

  @Override
  @NonNull
  public InfoLabelView getRoot() {
    return root;
  }

  @NonNull
  public static ItemWarningBinding bind(@NonNull View rootView) {
    // The explicit check gives a NullPointerException with the message rootView, even though the
    // parameter is annotated non-null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type fails here with ClassCastException.
    InfoLabelView label = (InfoLabelView) rootView;

    // Both constructor arguments are the same label view, so the second cast of rootView yields
    // the same reference as label.
    return new ItemWarningBinding((InfoLabelView) rootView, label);
  }
}
