/*
 * Inflates or wraps the image_attachment layout and exposes its image view and remove button as
 * typed fields under a FrameLayout root. inflate always inflates the layout detached and then
 * passes the new root to bind. bind looks up both children in order and either builds the binding
 * or throws a NullPointerException naming the first missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.london.fenchurch.R;

public final class ImageAttachmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView removeButton;

  private ImageAttachmentBinding(@NonNull FrameLayout rootView, @NonNull ImageView imageView, @NonNull ImageView removeButton) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.removeButton = removeButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageAttachmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with attach set to false still lets parent supply layout params, while
    // attaching stays under attachToParent. parent may be null only when attachToParent is false,
    // or addView below throws.
    View root = inflater.inflate(R.layout.image_attachment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageAttachmentBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so the throw after the block can name the view that was not
    // found.
    int id;
    missingId: {
      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.removeButton;
      ImageView removeButton = ViewBindings.findChildViewById(rootView, id);
      if (removeButton == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a FrameLayout, and only after both
      // children were found.
      return new ImageAttachmentBinding((FrameLayout) rootView, imageView, removeButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
