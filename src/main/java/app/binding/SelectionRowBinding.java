/*
 * Binds a selection row with a title and a subtitle under a LinearLayout root. bind requires both
 * text views below the root, checked title first, then subtitle. It reuses the root itself as
 * rowContainer instead of looking up a separate container.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CustomTextView;
import com.london.fenchurch.R;

public final class SelectionRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Always the same object as rootView, because bind passes the root for both arguments.
   */
  @NonNull
  public final LinearLayout rowContainer;

  @NonNull
  public final CustomTextView titleView;

  @NonNull
  public final CustomTextView subtitleView;

  private SelectionRowBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout rowContainer, @NonNull CustomTextView titleView, @NonNull CustomTextView subtitleView) {
    this.rootView = rootView;
    this.rowContainer = rowContainer;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectionRowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.titleView;
      // Checked first, so a row missing both text views reports titleView.
      CustomTextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.subtitleView;
      CustomTextView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      // Both casts apply to the same view, so a root that is not a LinearLayout throws
      // ClassCastException once the children have passed.
      return new SelectionRowBinding((LinearLayout) rootView, (LinearLayout) rootView, titleView, subtitleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
