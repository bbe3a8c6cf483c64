/*
 * Binds a ConstraintLayout holding three buttons, ext_btn_1 through ext_btn_3, exposed as extBtn1
 * to extBtn3. inflate builds view_external_links and passes the result to bind. bind checks the
 * buttons in numeric order and throws when one is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CustomMaterialButton;
import com.london.fenchurch.R;

public final class ExternalLinksBinding implements ViewBinding {

    private final ConstraintLayout rootView;

    public final CustomMaterialButton extBtn1;

    public final CustomMaterialButton extBtn2;

    public final CustomMaterialButton extBtn3;

    private ExternalLinksBinding(ConstraintLayout rootView, CustomMaterialButton extBtn1, CustomMaterialButton extBtn2, CustomMaterialButton extBtn3) {
        this.rootView = rootView;
        this.extBtn1 = extBtn1;
        this.extBtn2 = extBtn2;
        this.extBtn3 = extBtn3;
    }

    public static ExternalLinksBinding bind(View rootView) {

        // id starts at the first button, so if ext_btn_1 is missing the block is left without any
        // reassignment and the message names ext_btn_1.
        int id = R.id.ext_btn_1;
        // A missing view leaves the block with its id kept for the error message.
        missingView:
        {
            CustomMaterialButton extBtn1 = ViewBindings.findChildViewById(rootView, id);
            if (extBtn1 == null) {
                break missingView;
            }
            id = R.id.ext_btn_2;
            CustomMaterialButton extBtn2 = ViewBindings.findChildViewById(rootView, id);
            if (extBtn2 == null) {
                break missingView;
            }
            id = R.id.ext_btn_3;
            CustomMaterialButton extBtn3 = ViewBindings.findChildViewById(rootView, id);
            if (extBtn3 != null) {
                // The root is cast only after all three buttons are found; a non-ConstraintLayout
                // root throws ClassCastException here.
                return new ExternalLinksBinding((ConstraintLayout) rootView, extBtn1, extBtn2, extBtn3);
            }
        }
        // With buttons 1 and 2 present and button 3 missing, the name resolved here is the one for
        // ext_btn_3.
        String missingId = rootView.getResources().getResourceName(id);


        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static ExternalLinksBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                               boolean attachToParent) {
        // parent only shapes layout params here; the view is added to it only when attachToParent
        // is true, and bind runs afterwards either way.
        View root = inflater.inflate(R.layout.view_external_links, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

}
