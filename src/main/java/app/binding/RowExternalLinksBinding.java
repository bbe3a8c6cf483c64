/*
 * Wraps a view that is itself the external links view and exposes it both as the root and as the
 * externalLinks field.
 */
package app.binding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.dalteza.fusionapplication.customview.ExternalLinksView;

/** Binding whose root view is itself an {@link ExternalLinksView}. */
public final class RowExternalLinksBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is never null once bind has returned.
   */
  private final ExternalLinksView root;

  public final ExternalLinksView externalLinks;

  private RowExternalLinksBinding(ExternalLinksView root, ExternalLinksView externalLinks) {
    this.root = root;
    this.externalLinks = externalLinks;
  }

  @Override
  public ExternalLinksView getRoot() {
    return root;
  }

  /**
   * There is no child lookup, because the root itself is the links view. root and externalLinks
   * are therefore the same object. A root of any other type throws ClassCastException.
   */
  public static RowExternalLinksBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Cast once and passed as both constructor arguments, so no second cast of rootView is made.
    ExternalLinksView externalLinks = (ExternalLinksView) rootView;

    return new RowExternalLinksBinding(externalLinks, externalLinks);
  }
}
