/*
 * Connects an already-inflated quantity stepper layout to its add button, count label and remove
 * button. There is no inflate method, so the caller supplies the view. bind checks the three ids
 * in order, casts the root to LinearLayout, and returns the views together with that root, or
 * throws naming the first missing id.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CustomTextView;
import com.london.fenchurch.R;

public final class QuantityStepperBinding implements ViewBinding {
    /**
     * LinearLayout to match the cast in bind; a root of any other class fails with
     * ClassCastException.
     */
    private final LinearLayout rootView;

    public final FrameLayout addButton;

    public final CustomTextView countLabel;

    public final FrameLayout removeButton;

    private QuantityStepperBinding(LinearLayout rootView, FrameLayout addButton,
            CustomTextView countLabel, FrameLayout removeButton) {
        this.rootView = rootView;
        this.addButton = addButton;
        this.countLabel = countLabel;
        this.removeButton = removeButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Lookup order is addBtn, countLabel, then removeBtn. If only the label is missing, the
     * message reads "Missing required view with ID: " followed by a resource name ending in
     * ":id/countLabel".
     */
    public static QuantityStepperBinding bind(View rootView) {
        int id;
        // A missing view leaves the block with its id set for the error message.
        missingId: {
            id = R.id.addBtn;
            FrameLayout addButton = ViewBindings.findChildViewById(rootView, id);
            if (addButton == null) {
                break missingId;
            }

            id = R.id.countLabel;
            CustomTextView countLabel = ViewBindings.findChildViewById(rootView, id);
            if (countLabel == null) {
                break missingId;
            }

            id = R.id.removeBtn;
            FrameLayout removeButton = ViewBindings.findChildViewById(rootView, id);
            if (removeButton == null) {
                break missingId;
            }

            // The cast follows the three lookups, so a wrong root class surfaces only when all the
            // children exist.
            return new QuantityStepperBinding((LinearLayout) rootView, addButton, countLabel, removeButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
