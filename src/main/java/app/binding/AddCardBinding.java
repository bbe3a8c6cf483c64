/*
 * Binds the add-card bottom sheet layout to typed fields. inflate builds the view tree from
 * bottom_sheet_add_card, optionally adds it to a parent, and hands the root to bind. bind finds
 * each required child by id and throws if any is absent. The resulting object exposes the card
 * entry widget, the default checkbox, the loading overlay and the save button as final fields,
 * with the root FrameLayout returned from getRoot. Lookups happen once, inside bind; callers only
 * read the fields afterwards.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CustomCheckBox;
import com.dalteza.fusionapplication.customview.CustomMaterialButton;
import com.dalteza.fusionapplication.customview.CustomProgressBar;
import com.london.fenchurch.R;
import com.stripe.android.view.CardInputWidget;

public final class AddCardBinding implements ViewBinding {

    private final FrameLayout rootView;

    public final CardInputWidget cardInputWidget;

    public final CustomCheckBox defaultCheckbox;

    public final FrameLayout loadingView;

    public final CustomMaterialButton saveButton;

    private AddCardBinding(FrameLayout rootView, CardInputWidget cardInputWidget,
                           CustomCheckBox defaultCheckbox, FrameLayout loadingView,
                           CustomProgressBar progressIndicator,
                           CustomMaterialButton saveButton) {
        this.rootView = rootView;
        this.cardInputWidget = cardInputWidget;
        this.defaultCheckbox = defaultCheckbox;
        this.loadingView = loadingView;
        this.saveButton = saveButton;
    }

    /**
     * Looks up five children in a fixed order, setting id before each lookup so a failed lookup
     * names the first absent view. Example: if the card widget and checkbox exist but loadingView
     * doesn't, id holds R.id.loadingView when the block is left.
     */
    public static AddCardBinding bind(View rootView) {

        int id = R.id.cardInputWidget;
        // A missing view leaves the block with its id kept for the error message.
        missingView:
        {
            CardInputWidget cardInputWidget = ViewBindings.findChildViewById(rootView, id);
            if (cardInputWidget == null) {
                break missingView;
            }

            id = R.id.defaultCheckbox;
            CustomCheckBox defaultCheckbox = ViewBindings.findChildViewById(rootView, id);
            if (defaultCheckbox == null) {
                break missingView;
            }

            id = R.id.loadingView;
            FrameLayout loadingView = ViewBindings.findChildViewById(rootView, id);
            if (loadingView == null) {
                break missingView;
            }

            // progressIndicator is required like the other children; if it is absent, bind throws.
            id = R.id.progressIndicator;
            CustomProgressBar progressIndicator = ViewBindings.findChildViewById(rootView, id);
            if (progressIndicator == null) {
                break missingView;
            }

            id = R.id.saveButton;
            CustomMaterialButton saveButton = ViewBindings.findChildViewById(rootView, id);
            if (saveButton != null) {
                // The cast runs only once every child is found, so a root that isn't a FrameLayout
                // throws ClassCastException here rather than the missing-view error.
                return new AddCardBinding((FrameLayout) rootView, cardInputWidget, defaultCheckbox,
                        loadingView, progressIndicator, saveButton);
            }
        }
        // getResourceName returns the package:type/entry form, so the message ends with a name
        // like package:id/loadingView.
        String missingId = rootView.getResources().getResourceName(id);

        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static AddCardBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                         boolean attachToParent) {
        // Passing parent with attach set to false lets the inflater build layout params from
        // parent without adding the view. addView then attaches it only when asked, and a null
        // parent with attachToParent true throws on addView. The view is added before bind runs,
        // so a bind failure leaves it attached.
        View root = inflater.inflate(R.layout.bottom_sheet_add_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }
}
