/*
 * Inflates and binds an upload progress dialog with a cancel button, a progress bar, a title, a
 * subtitle, an image and a progress label. inflate creates the tree, with a shortcut for inflating
 * without a parent. bind resolves all six children by ID before building the binding and throws on
 * the first missing one. Only the cancel button and progress bar are exposed; the image and the
 * three labels are checked for presence and then dropped.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CustomMaterialButton;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.london.fenchurch.R;

public final class UploadProgressBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final CustomMaterialButton cancelButton;

    @NonNull
    public final ProgressBar progressBar;

    /**
     * Arguments must follow bind's order: button, label, image, subtitle, title, progress bar.
     * Only the first and last are stored.
     */
    private UploadProgressBinding(@NonNull ConstraintLayout rootView,
                                  @NonNull CustomMaterialButton cancelButton,
                                  @NonNull CustomTextView labelProgress,
                                  @NonNull ImageView modalImage,
                                  @NonNull CustomTextView modalSubtitle,
                                  @NonNull CustomTextView modalTitle,
                                  @NonNull ProgressBar progressBar) {
        this.rootView = rootView;
        this.cancelButton = cancelButton;
        this.progressBar = progressBar;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static UploadProgressBinding inflate(@NonNull LayoutInflater inflater) {
        // This shortcut inflates with no parent and no attachment, so the caller must place the
        // returned root.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static UploadProgressBinding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToRoot false the inflater never attaches the view. Attaching is left to
        // addView below, which requires a non-null parent.
        View root = inflater.inflate(R.layout.fragment_upload_progress_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static UploadProgressBinding bind(@NonNull View rootView) {
        int id;
        // id is updated before each lookup, so on a break it identifies the first view not found.
        // A layout missing both modalImage and progressBar reports only modalImage.
        missingId: {
            id = R.id.btnCancelUpload;
            CustomMaterialButton cancelButton = ViewBindings.findChildViewById(rootView, id);
            if (cancelButton == null) {
                break missingId;
            }

            id = R.id.labelProgress;
            CustomTextView labelProgress = ViewBindings.findChildViewById(rootView, id);
            if (labelProgress == null) {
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

            id = R.id.progressBar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            // All six lookups succeeded here. The root is cast to ConstraintLayout, and any other
            // root type throws ClassCastException.
            return new UploadProgressBinding((ConstraintLayout) rootView, cancelButton, labelProgress,
                    modalImage, modalSubtitle, modalTitle, progressBar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
