/*
 * Binds the image form-field view. It holds an add-photo button, a remove icon, a warning label, a
 * title label, containers for one image or several, the single image view and a multi-line text
 * area. Unlike the other inflate helpers, inflateInto adds the layout's contents directly into the
 * given parent and then binds the parent itself. The binding's root is therefore the caller's
 * ViewGroup, typed only as View. bind looks up eight children in a fixed order and throws, naming
 * the first one that is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CustomMaterialButton;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.fusionapplication.customview.InfoLabelView;
import com.dalteza.fusionapplication.customview.formfields.MultiLineTextFormFieldView;
import com.london.fenchurch.R;

public final class ImageFieldBinding implements ViewBinding {
  /**
   * Typed as View because bind accepts whatever view the children were inflated into, here the
   * caller's parent.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final CustomMaterialButton btnAddPhoto;

  @NonNull
  public final AppCompatImageView btnRemove;

  @NonNull
  public final InfoLabelView imageWarningLabelView;

  @NonNull
  public final CustomTextView labelView;

  @NonNull
  public final LinearLayout multiImagesContainer;

  @NonNull
  public final ConstraintLayout singleImageContainer;

  @NonNull
  public final ImageView singleImageView;

  @NonNull
  public final MultiLineTextFormFieldView textArea;

  private ImageFieldBinding(@NonNull View rootView, @NonNull CustomMaterialButton btnAddPhoto,
      @NonNull AppCompatImageView btnRemove, @NonNull InfoLabelView imageWarningLabelView,
      @NonNull CustomTextView labelView, @NonNull LinearLayout multiImagesContainer,
      @NonNull ConstraintLayout singleImageContainer, @NonNull ImageView singleImageView,
      @NonNull MultiLineTextFormFieldView textArea) {
    this.rootView = rootView;
    this.btnAddPhoto = btnAddPhoto;
    this.btnRemove = btnRemove;
    this.imageWarningLabelView = imageWarningLabelView;
    this.labelView = labelView;
    this.multiImagesContainer = multiImagesContainer;
    this.singleImageContainer = singleImageContainer;
    this.singleImageView = singleImageView;
    this.textArea = textArea;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageFieldBinding inflateInto(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The explicit check throws a NullPointerException naming parent before inflation starts,
    // since the @NonNull annotation is not enforced at run time.
    if (parent == null) {
      throw new NullPointerException("parent");
    }

    // The two-argument inflate attaches the inflated content to parent because parent is non-null.
    // Its return value is not kept, since bind searches parent directly.
    inflater.inflate(R.layout.view_image_field, parent);
    // The lookups search every descendant of parent. A child already inside parent with one of
    // these ids could be returned instead of the newly inflated one.
    return bind(parent);
  }

  @NonNull
  public static ImageFieldBinding bind(@NonNull View rootView) {
    // Look up each required child; leave the block with the id of the first missing one.
    int id;
    missingId: {
      id = R.id.btnAddPhoto;
      CustomMaterialButton btnAddPhoto = ViewBindings.findChildViewById(rootView, id);
      if (btnAddPhoto == null) {
        break missingId;
      }

      id = R.id.btnRemove;
      AppCompatImageView btnRemove = ViewBindings.findChildViewById(rootView, id);
      if (btnRemove == null) {
        break missingId;
      }

      id = R.id.imageWarningLabelView;
      InfoLabelView imageWarningLabelView = ViewBindings.findChildViewById(rootView, id);
      if (imageWarningLabelView == null) {
        break missingId;
      }

      id = R.id.labelView;
      CustomTextView labelView = ViewBindings.findChildViewById(rootView, id);
      if (labelView == null) {
        break missingId;
      }

      id = R.id.multiImagesContainer;
      LinearLayout multiImagesContainer = ViewBindings.findChildViewById(rootView, id);
      if (multiImagesContainer == null) {
        break missingId;
      }

      id = R.id.singleImageContainer;
      ConstraintLayout singleImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (singleImageContainer == null) {
        break missingId;
      }

      id = R.id.singleImageView;
      ImageView singleImageView = ViewBindings.findChildViewById(rootView, id);
      if (singleImageView == null) {
        break missingId;
      }

      id = R.id.textArea;
      MultiLineTextFormFieldView textArea = ViewBindings.findChildViewById(rootView, id);
      if (textArea == null) {
        break missingId;
      }

      // rootView is passed without a cast, so any View type works as the root here, unlike the
      // other bindings.
      return new ImageFieldBinding(rootView, btnAddPhoto, btnRemove, imageWarningLabelView,
          labelView, multiImagesContainer, singleImageContainer, singleImageView, textArea);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
