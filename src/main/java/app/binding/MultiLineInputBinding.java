/*
 * Binds the four child views of a multi-line input field under a root that the caller supplies.
 * inflate attaches the layout straight into parent and binds parent itself, so getRoot returns the
 * container that was passed in rather than a view from the layout. bind looks each id up in turn
 * and throws an exception naming the first one that is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CustomEditText;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.fusionapplication.customview.InfoLabelView;
import com.london.fenchurch.R;

import java.util.Objects;

public final class MultiLineInputBinding implements ViewBinding {
    /**
     * Kept as a plain View because the root is whatever container the caller passed, which is also
     * why bind does no cast.
     */
    private final View rootView;

    public final CustomTextView counterView;

    public final CustomEditText inputView;

    public final CustomTextView labelView;

    public final InfoLabelView warningLabelView;

    private MultiLineInputBinding(View rootView, CustomTextView counterView,
            CustomEditText inputView, CustomTextView labelView,
            InfoLabelView warningLabelView) {
        this.rootView = rootView;
        this.counterView = counterView;
        this.inputView = inputView;
        this.labelView = labelView;
        this.warningLabelView = warningLabelView;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    // Inflates the layout into the parent and binds the parent itself as root.
    public static MultiLineInputBinding inflate(LayoutInflater inflater,
            ViewGroup parent) {
        // A null parent would make the next call inflate without attaching anything, so this fails
        // fast with the message "parent" instead.
        Objects.requireNonNull(parent, "parent");
        // The two-argument inflate attaches whenever parent is non-null, which the check above
        // guarantees.
        inflater.inflate(R.layout.view_multi_line_input_field, parent);
        return bind(parent);
    }

    /**
     * Accepts any View as root. The lookup order is counter, input, label, then warning, so a
     * layout lacking both labelView and warningLabelView reports labelView.
     */
    public static MultiLineInputBinding bind(View rootView) {
        int id;
        // A missing view leaves the block with its id set for the error message.
        missingId: {
            id = R.id.editTextCounter;
            CustomTextView counterView = ViewBindings.findChildViewById(rootView, id);
            if (counterView == null) {
                break missingId;
            }

            id = R.id.inputView;
            CustomEditText inputView = ViewBindings.findChildViewById(rootView, id);
            if (inputView == null) {
                break missingId;
            }

            id = R.id.labelView;
            CustomTextView labelView = ViewBindings.findChildViewById(rootView, id);
            if (labelView == null) {
                break missingId;
            }

            id = R.id.warningLabelView;
            InfoLabelView warningLabelView = ViewBindings.findChildViewById(rootView, id);
            if (warningLabelView == null) {
                break missingId;
            }

            return new MultiLineInputBinding(rootView, counterView, inputView, labelView,
                    warningLabelView);
        }
        // For example, a missing counter produces a message ending in ":id/editTextCounter",
        // because id still holds the value assigned just before the break.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
