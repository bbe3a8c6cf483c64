/*
 * Binds the footer button layout view_footer_button, a LinearLayout root with seven required
 * children. They are add and remove tap areas, a border, primary and secondary buttons, a controls
 * container and a count label. inflate creates the tree, optionally attaches it to the given
 * parent, then calls bind. bind resolves the children once and stores them in final public fields.
 * A missing child stops binding with a NullPointerException naming its id, so bind returns either
 * a full binding or nothing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CustomMaterialButton;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.london.fenchurch.R;

public final class FooterButtonBinding implements ViewBinding {

    private final LinearLayout rootView;

    /**
     * addBtn and removeBtn are typed FrameLayout. The generic lookup's result is converted on
     * assignment, so a view of another class with those ids throws ClassCastException instead of
     * reaching the missing-view path.
     */
    public final FrameLayout addBtn;

    public final View border;

    public final CustomMaterialButton button;

    public final LinearLayout controls;

    public final CustomTextView countLabel;

    public final FrameLayout removeBtn;

    public final CustomMaterialButton secondaryButton;

    private FooterButtonBinding(LinearLayout rootView, FrameLayout addBtn, View border,
                                CustomMaterialButton button, LinearLayout controls,
                                CustomTextView countLabel, FrameLayout removeBtn,
                                CustomMaterialButton secondaryButton) {
        this.rootView = rootView;
        this.addBtn = addBtn;
        this.border = border;
        this.button = button;
        this.controls = controls;
        this.countLabel = countLabel;
        this.removeBtn = removeBtn;
        this.secondaryButton = secondaryButton;
    }

    /**
     * The seven ids are checked in the order addBtn, border, button, controls, countLabel,
     * removeBtn, secondaryButton. If both countLabel and removeBtn are missing, the message names
     * countLabel because it is tried first.
     */
    public static FooterButtonBinding bind(View rootView) {

        int id = R.id.addBtn;
        // A missing view leaves the block with its id kept for the error message.
        missingView:
        {
            FrameLayout addBtn = ViewBindings.findChildViewById(rootView, id);
            if (addBtn == null) {
                break missingView;
            }

            id = R.id.border;
            View border = ViewBindings.findChildViewById(rootView, id);
            if (border == null) {
                break missingView;
            }

            id = R.id.button;
            CustomMaterialButton button = ViewBindings.findChildViewById(rootView, id);
            if (button == null) {
                break missingView;
            }

            // Each lookup searches below the root at any depth, so controls and the other views
            // may sit at different nesting levels in the layout.
            id = R.id.controls;
            LinearLayout controls = ViewBindings.findChildViewById(rootView, id);
            if (controls == null) {
                break missingView;
            }

            id = R.id.countLabel;
            CustomTextView countLabel = ViewBindings.findChildViewById(rootView, id);
            if (countLabel == null) {
                break missingView;
            }

            id = R.id.removeBtn;
            FrameLayout removeBtn = ViewBindings.findChildViewById(rootView, id);
            if (removeBtn == null) {
                break missingView;
            }

            id = R.id.secondaryButton;
            CustomMaterialButton secondaryButton = ViewBindings.findChildViewById(rootView, id);
            if (secondaryButton != null) {
                // The root cast to LinearLayout runs only after the last lookup succeeds.
                return new FooterButtonBinding((LinearLayout) rootView, addBtn, border, button,
                        controls, countLabel, removeBtn, secondaryButton);
            }
        }
        // For example, if only secondaryButton is absent, the resolved name ends in
        // id/secondaryButton.
        String missingId = rootView.getResources().getResourceName(id);

        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static FooterButtonBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                              boolean attachToParent) {
        // The view is inflated against parent for layout params and added only if attachToParent
        // is true. A null parent with true throws on addView.
        View root = inflater.inflate(R.layout.view_footer_button, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

}
