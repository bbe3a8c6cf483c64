/*
 * Inflates or binds the adjustable image header layout and exposes its image and three text views.
 * inflate always inflates unattached, adds the root to the parent only if asked, and then hands
 * that root to bind. bind looks up four ids in order and throws on the first one that is absent,
 * so every public field is non-null once an instance exists.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalteza.fusionapplication.customview.CustomTextView;
import com.london.fenchurch.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AdjustableImageHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView headerImage;

  @NonNull
  public final CustomTextView headerSubtitle;

  @NonNull
  public final CustomTextView headerSubtitleTwo;

  @NonNull
  public final CustomTextView headerTitle;

  private AdjustableImageHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView headerImage, @NonNull CustomTextView headerSubtitle,
      @NonNull CustomTextView headerSubtitleTwo, @NonNull CustomTextView headerTitle) {
    this.rootView = rootView;
    this.headerImage = headerImage;
    this.headerSubtitle = headerSubtitle;
    this.headerSubtitleTwo = headerSubtitleTwo;
    this.headerTitle = headerTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdjustableImageHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the root's layout_ attributes be resolved against the parent
    // without adding the root to it. With a null parent those attributes are not applied.
    View root = inflater.inflate(R.layout.view_adjustable_image_header, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts a root from inflate or from anywhere else, such as an included layout. The root must
   * be a ConstraintLayout for the final cast to succeed.
   */
  @NonNull
  public static AdjustableImageHeaderBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.headerImage;
      ImageView headerImage = ViewBindings.findChildViewById(rootView, id);
      if (headerImage == null) {
        break missingId;
      }

      id = R.id.headerSubtitle;
      CustomTextView headerSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (headerSubtitle == null) {
        break missingId;
      }

      id = R.id.headerSubtitleTwo;
      CustomTextView headerSubtitleTwo = ViewBindings.findChildViewById(rootView, id);
      if (headerSubtitleTwo == null) {
        break missingId;
      }

      id = R.id.headerTitle;
      CustomTextView headerTitle = ViewBindings.findChildViewById(rootView, id);
      if (headerTitle == null) {
        break missingId;
      }

      return new AdjustableImageHeaderBinding((ConstraintLayout) rootView, headerImage,
          headerSubtitle, headerSubtitleTwo, headerTitle);
    }
    // getResourceName turns the integer id into a readable resource name for the exception
    // message, so the failure points at the view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
