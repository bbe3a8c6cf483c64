/*
 * Wraps a ListSectionHeaderView that is itself the whole layout, exposing it both as the root and
 * as sectionHeader. bind only rejects null and casts the given view.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;

import com.dalteza.fusionapplication.customview.ListSectionHeaderView;

import androidx.viewbinding.ViewBinding;

public final class ListSectionHeaderBinding2 implements ViewBinding {
  @NonNull
  private final ListSectionHeaderView rootView;

  @NonNull
  public final ListSectionHeaderView sectionHeader;

  private ListSectionHeaderBinding2(@NonNull ListSectionHeaderView rootView,
      @NonNull ListSectionHeaderView sectionHeader) {
    this.rootView = rootView;
    this.sectionHeader = sectionHeader;
  }

  @Override
  @NonNull
  public ListSectionHeaderView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListSectionHeaderBinding2 bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // There is no child lookup here: the cast throws ClassCastException when rootView is another
    // view type, and both fields end up pointing to the same object.
    ListSectionHeaderView sectionHeader = (ListSectionHeaderView) rootView;
    return new ListSectionHeaderBinding2((ListSectionHeaderView) rootView, sectionHeader);
  }
}
