/*
 * Binds a layout whose root is itself the info label view, with no children looked up. bind checks
 * for null, then casts the root. labelView and getRoot both return that same object, and a root of
 * another type throws ClassCastException.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.dalteza.fusionapplication.customview.InfoLabelView;

import java.util.Objects;

public final class InfoLabelBinding implements ViewBinding {
  @NonNull
  private final InfoLabelView rootView;

  @NonNull
  public final InfoLabelView labelView;

  private InfoLabelBinding(@NonNull InfoLabelView rootView, @NonNull InfoLabelView labelView) {
    this.rootView = rootView;
    this.labelView = labelView;
  }

  @Override
  @NonNull
  public InfoLabelView getRoot() {
    return rootView;
  }

  @NonNull
  public static InfoLabelBinding bind(@NonNull View rootView) {
    Objects.requireNonNull(rootView, "rootView");
    InfoLabelView labelView = (InfoLabelView)rootView;

    return new InfoLabelBinding((InfoLabelView) rootView, labelView);
  }
}
