package app.binding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.dalteza.fusionapplication.customview.ExternalLinksView;

/** Binding whose root view is itself an {@link ExternalLinksView}. */
public final class ExternalLinksBinding2 implements ViewBinding {
  private final ExternalLinksView root;

  public final ExternalLinksView externalLinks;

  private ExternalLinksBinding2(ExternalLinksView root, ExternalLinksView externalLinks) {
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
  public static ExternalLinksBinding2 bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    ExternalLinksView externalLinks = (ExternalLinksView) rootView;

    return new ExternalLinksBinding2(externalLinks, externalLinks);
  }
}
