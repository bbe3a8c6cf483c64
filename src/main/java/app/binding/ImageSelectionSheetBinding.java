/*
 * Binds the image selection sheet layout, rooted at a LinearLayout, and exposes its camera and
 * gallery entries as CustomTextView fields. Both inflate overloads end in bind, which requires
 * btnCamera and then btnGallery and throws naming the first one missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CustomTextView;
import com.london.fenchurch.R;

public final class ImageSelectionSheetBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final CustomTextView cameraButton;

  public final CustomTextView galleryButton;

  /**
   * The layout ids btnCamera and btnGallery map to the fields cameraButton and galleryButton
   * respectively.
   */
  private ImageSelectionSheetBinding(LinearLayout rootView, CustomTextView btnCamera,
      CustomTextView btnGallery) {
    this.rootView = rootView;
    this.cameraButton = btnCamera;
    this.galleryButton = btnGallery;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageSelectionSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params derived from a parent and stays detached
    // until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageSelectionSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sheet_image_selection, parent, false);
    // With attachToParent true, parent must be non-null, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageSelectionSheetBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btnCamera;
      CustomTextView btnCamera = ViewBindings.findChildViewById(rootView, id);
      if (btnCamera == null) {
        break missingId;
      }

      id = R.id.btnGallery;
      CustomTextView btnGallery = ViewBindings.findChildViewById(rootView, id);
      if (btnGallery == null) {
        break missingId;
      }

      // The root must be a LinearLayout, otherwise this cast throws ClassCastException even though
      // both children were found.
      return new ImageSelectionSheetBinding((LinearLayout) rootView, btnCamera, btnGallery);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
