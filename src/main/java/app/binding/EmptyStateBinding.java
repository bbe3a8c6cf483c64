/*
 * Builds a typed holder for an empty-state layout. inflate creates the view tree detached,
 * optionally attaches it, then hands it to bind, which finds a button, an image, two text views
 * and a progress bar by resource id. bind either returns a binding with every reference set or
 * throws, so a binding is never partly filled. All fields are final and are set once in the
 * private constructor.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalteza.fusionapplication.customview.CustomMaterialButton;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.london.fenchurch.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class EmptyStateBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CustomMaterialButton emptyStateButton;

  @NonNull
  public final ImageView emptyStateImage;

  @NonNull
  public final CustomTextView subtitle;

  @NonNull
  public final CustomTextView title;

  @NonNull
  public final ProgressBar progressBar;

  private EmptyStateBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomMaterialButton button, @NonNull ImageView image,
      @NonNull CustomTextView subtitle, @NonNull CustomTextView title,
      @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.emptyStateButton = button;
    this.emptyStateImage = image;
    this.subtitle = subtitle;
    this.title = title;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmptyStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attach is false lets the inflater use parent only to build layout
    // params for the root; the attaching is done on the next lines instead.
    View root = inflater.inflate(R.layout.view_empty_state, parent, false);
    // When attachToParent is true, parent must be non-null, or addView fails with
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmptyStateBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its resource name.
    int id;
    // Each break leaves id at the resource that was not found, so the code after the block can
    // name it. For example, if the image is absent, id is still R.id.emptyStateImage and the
    // message names that resource.
    missingId: {
      id = R.id.emptyStateButton;
      CustomMaterialButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.emptyStateImage;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.emptyStateSubtitle;
      CustomTextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.emptyStateTitle;
      CustomTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The root is cast without a check, so a root that is not a ConstraintLayout throws
      // ClassCastException even when all children exist.
      return new EmptyStateBinding((ConstraintLayout) rootView, button, image, subtitle, title,
          progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
