/*
 * Binds a viewer layout that is inflated straight into an existing parent, so the binding's root
 * is that parent rather than a view of its own. bind finds the expanded image view below the given
 * root and throws with its resource name when it is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.london.fenchurch.R;

public final class ImageViewerBinding implements ViewBinding {
  @NonNull
  private final View root;

  @NonNull
  public final ImageView expandedImage;

  private ImageViewerBinding(@NonNull View root, @NonNull ImageView expandedImage) {
    this.root = root;
    this.expandedImage = expandedImage;
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

  @NonNull
  public static ImageViewerBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent, and bind then searches
    // parent for expandedImage, so parent's other children are in scope too.
    inflater.inflate(R.layout.view_image_viewer, parent);
    return bind(parent);
  }

  @NonNull
  public static ImageViewerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.expandedImage;
      ImageView expandedImage = ViewBindings.findChildViewById(rootView, id);
      if (expandedImage == null) {
        break missingId;
      }

      return new ImageViewerBinding(rootView, expandedImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
