/*
 * Inflates and binds a dialog layout with a warning label, a close button and a don't-show button.
 * inflate creates the view tree and passes it to bind. bind resolves all three children by ID and
 * throws if any is absent, so a returned binding never holds a null field.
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

import com.dalteza.fusionapplication.customview.CustomMaterialButton;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.london.fenchurch.R;

public final class CategoryWarningBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final CustomMaterialButton closeButton;

    @NonNull
    public final CustomMaterialButton dontShowButton;

    @NonNull
    public final CustomTextView warningLabel;

    private CategoryWarningBinding(@NonNull LinearLayout rootView,
                                   @NonNull CustomMaterialButton closeBtn,
                                   @NonNull CustomMaterialButton dontShowBtn,
                                   @NonNull CustomTextView warningLabel) {
        this.rootView = rootView;
        this.closeButton = closeBtn;
        this.dontShowButton = dontShowBtn;
        this.warningLabel = warningLabel;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CategoryWarningBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false lets a non-null parent supply layout parameters
        // without adding the view. Attaching is done separately below.
        View root = inflater.inflate(R.layout.dialog_category_warning, parent, false);
        // If attachToParent is true, parent must be non-null, because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CategoryWarningBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in the order close, don't-show, label. The first null result breaks out with
        // id still set to that view, so only the first missing view is reported.
        missingId: {
            id = R.id.closeBtn;
            CustomMaterialButton closeBtn = ViewBindings.findChildViewById(rootView, id);
            if (closeBtn == null) {
                break missingId;
            }

            id = R.id.dontShowBtn;
            CustomMaterialButton dontShowBtn = ViewBindings.findChildViewById(rootView, id);
            if (dontShowBtn == null) {
                break missingId;
            }

            id = R.id.warningLabel;
            CustomTextView warningLabel = ViewBindings.findChildViewById(rootView, id);
            if (warningLabel == null) {
                break missingId;
            }

            // The cast to LinearLayout throws ClassCastException when the layout root is a
            // different type.
            return new CategoryWarningBinding((LinearLayout) rootView, closeBtn, dontShowBtn, warningLabel);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
