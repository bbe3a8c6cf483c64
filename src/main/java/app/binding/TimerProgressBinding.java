/*
 * Binds a FrameLayout that holds a single progress bar. inflate builds the layout unattached, adds
 * it to parent when attachToParent is true and then calls bind. bind throws, naming the id, if the
 * bar is missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.london.fenchurch.R;

/** Binding for R.layout.view_timer_progress. */
public final class TimerProgressBinding implements ViewBinding {
  private final FrameLayout root;

  /**
   * Looked up under R.id.progressView, which does not match the field name.
   */
  public final ProgressBar progressBar;

  private TimerProgressBinding(FrameLayout root, ProgressBar progressBar) {
    this.root = root;
    this.progressBar = progressBar;
  }

  @Override
  public FrameLayout getRoot() {
    return root;
  }

  public static TimerProgressBinding bind(View rootView) {
      int id;
      missingId: {
      id = R.id.progressView;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // Reached only when the bar is found; a root that is not a FrameLayout fails this cast with
      // a ClassCastException.
      return new TimerProgressBinding((FrameLayout) rootView, progressBar);
      }
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    
  }

  public static TimerProgressBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false so that inflate returns the FrameLayout root for bind rather than
    // parent.
    View root = inflater.inflate(R.layout.view_timer_progress, parent, false);
    if (attachToParent) {
      // parent must be non-null here whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }
}
