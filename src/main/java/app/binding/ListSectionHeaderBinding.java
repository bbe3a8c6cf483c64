/*
 * Wraps a layout whose root is a ListSectionHeaderView; the same instance is returned by getRoot
 * and exposed as headerView, and bind only null-checks and casts the given view.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.dalteza.fusionapplication.customview.ListSectionHeaderView;

public final class ListSectionHeaderBinding implements ViewBinding {
  @NonNull
  private final ListSectionHeaderView root;

  @NonNull
  public final ListSectionHeaderView headerView;

  private ListSectionHeaderBinding(@NonNull ListSectionHeaderView root,
      @NonNull ListSectionHeaderView header) {
    this.root = root;
    this.headerView = header;
  }

  @Override
  @NonNull
  public ListSectionHeaderView getRoot() {
    return root;
  }

  @NonNull
  public static ListSectionHeaderBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any other root type fails here with ClassCastException, before an instance exists.
    ListSectionHeaderView header = (ListSectionHeaderView) rootView;

    return new ListSectionHeaderBinding((ListSectionHeaderView) rootView, header);
  }
}
