/*
 * Binds the modal dialog layout: a call-to-action button, a dismiss button, an image, a title and
 * a subtitle. Both inflate overloads end in bind. bind requires all five ids under a
 * ConstraintLayout root, stores every view it finds, and throws naming the first missing one. The
 * inflated resource is dialog_cbre_modal, whose name does not follow the class name.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalteza.fusionapplication.customview.CustomMaterialButton;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.london.fenchurch.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ModalDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CustomMaterialButton modalCtaBtn;

  @NonNull
  public final CustomMaterialButton modalDismissBtn;

  @NonNull
  public final ImageView modalImage;

  @NonNull
  public final CustomTextView modalSubtitle;

  @NonNull
  public final CustomTextView modalTitle;

  private ModalDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomMaterialButton modalCtaBtn, @NonNull CustomMaterialButton modalDismissBtn,
      @NonNull ImageView modalImage, @NonNull CustomTextView modalSubtitle,
      @NonNull CustomTextView modalTitle) {
    this.rootView = rootView;
    this.modalCtaBtn = modalCtaBtn;
    this.modalDismissBtn = modalDismissBtn;
    this.modalImage = modalImage;
    this.modalSubtitle = modalSubtitle;
    this.modalTitle = modalTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ModalDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is not attached and its layout_ attributes are not resolved against
    // any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModalDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached, so the view handed to bind is the layout's own root and not the
    // parent.
    View root = inflater.inflate(R.layout.dialog_cbre_modal, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModalDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run in the order CTA button, dismiss button, image, subtitle, title, and the first
      // null one decides the reported id.
      id = R.id.modalCtaBtn;
      CustomMaterialButton modalCtaBtn = ViewBindings.findChildViewById(rootView, id);
      if (modalCtaBtn == null) {
        break missingId;
      }

      id = R.id.modalDismissBtn;
      CustomMaterialButton modalDismissBtn = ViewBindings.findChildViewById(rootView, id);
      if (modalDismissBtn == null) {
        break missingId;
      }

      id = R.id.modalImage;
      ImageView modalImage = ViewBindings.findChildViewById(rootView, id);
      if (modalImage == null) {
        break missingId;
      }

      id = R.id.modalSubtitle;
      CustomTextView modalSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (modalSubtitle == null) {
        break missingId;
      }

      id = R.id.modalTitle;
      CustomTextView modalTitle = ViewBindings.findChildViewById(rootView, id);
      if (modalTitle == null) {
        break missingId;
      }

      // Every looked-up view is kept as a field, so the constructor arguments map one-to-one onto
      // the public fields.
      return new ModalDialogBinding((ConstraintLayout) rootView, modalCtaBtn, modalDismissBtn,
          modalImage, modalSubtitle, modalTitle);
    }
    // The resource name of the failing id is appended to a fixed prefix to build the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
