/*
 * Connects the bottom_sheet_spaces_filter layout, whose root is a NestedScrollView, to typed
 * references for its form fields, close button, footer button and feature info label. Either
 * inflate overload produces the view and hands it to bind; the one-argument form inflates with no
 * parent and never attaches. bind checks nine ids in a fixed order and throws naming the first one
 * that is absent. Only after that does it cast the root and build the binding, whose fields stay
 * fixed from then on.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.fusionapplication.customview.FooterButton;
import com.dalteza.fusionapplication.customview.InfoLabelView;
import com.dalteza.fusionapplication.customview.formfields.DateTimeInputView;
import com.dalteza.fusionapplication.customview.formfields.NumericFormFieldView;
import com.dalteza.fusionapplication.customview.formfields.SelectionFormFieldView;
import com.london.fenchurch.R;

public final class SpacesFilterBinding implements ViewBinding {
    /**
     * NestedScrollView to match the cast in bind; any other root class fails there.
     */
    private final NestedScrollView rootView;

    public final NumericFormFieldView capacityField;

    /**
     * Three fields share the SelectionFormFieldView type, so only their ids keep them apart. If
     * two of those ids were swapped in the layout, bind would still succeed, with the fields
     * pointing at the wrong views.
     */
    public final SelectionFormFieldView categoriesField;

    public final ImageView closeButton;

    public final DateTimeInputView dateTimeField;

    public final SelectionFormFieldView durationField;

    public final SelectionFormFieldView featuresField;

    public final FooterButton footerButton;

    public final InfoLabelView selectedFeaturesInfo;

    private SpacesFilterBinding(NestedScrollView rootView,
            NumericFormFieldView capacityField,
            SelectionFormFieldView categoriesField, ImageView closeButton,
            DateTimeInputView dateTimeField, SelectionFormFieldView durationField,
            SelectionFormFieldView featuresField, FooterButton footerButton,
            CustomTextView headerView, InfoLabelView selectedFeaturesInfo) {
        this.rootView = rootView;
        this.capacityField = capacityField;
        this.categoriesField = categoriesField;
        this.closeButton = closeButton;
        this.dateTimeField = dateTimeField;
        this.durationField = durationField;
        this.featuresField = featuresField;
        this.footerButton = footerButton;
        this.selectedFeaturesInfo = selectedFeaturesInfo;
    }

    @Override
    public NestedScrollView getRoot() {
        return rootView;
    }

    /**
     * With a null parent the inflater has nothing to build layout params from, so the root's own
     * layout_width and layout_height are dropped. Whoever adds the view later has to supply its
     * params.
     */
    public static SpacesFilterBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent may be null only when attachToParent is false; attaching with a null parent fails at
     * addView.
     */
    public static SpacesFilterBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.bottom_sheet_spaces_filter, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * capacityField is checked first and selectedFeaturesInfo last. If only featuresField and
     * footerButton are missing, the message names featuresField.
     */
    public static SpacesFilterBinding bind(View rootView) {
        int id;
        // A missing view leaves the block with its id set for the error message.
        missingId: {
            id = R.id.capacityField;
            NumericFormFieldView capacityField = ViewBindings.findChildViewById(rootView, id);
            if (capacityField == null) {
                break missingId;
            }

            id = R.id.categoriesField;
            SelectionFormFieldView categoriesField = ViewBindings.findChildViewById(rootView, id);
            if (categoriesField == null) {
                break missingId;
            }

            id = R.id.closeBtn;
            ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.dateTimeField;
            DateTimeInputView dateTimeField = ViewBindings.findChildViewById(rootView, id);
            if (dateTimeField == null) {
                break missingId;
            }

            id = R.id.durationField;
            SelectionFormFieldView durationField = ViewBindings.findChildViewById(rootView, id);
            if (durationField == null) {
                break missingId;
            }

            id = R.id.featuresField;
            SelectionFormFieldView featuresField = ViewBindings.findChildViewById(rootView, id);
            if (featuresField == null) {
                break missingId;
            }

            id = R.id.footerButton;
            FooterButton footerButton = ViewBindings.findChildViewById(rootView, id);
            if (footerButton == null) {
                break missingId;
            }

            // The header text view is required too, so a layout without headerView makes bind
            // throw.
            id = R.id.headerView;
            CustomTextView headerView = ViewBindings.findChildViewById(rootView, id);
            if (headerView == null) {
                break missingId;
            }

            id = R.id.selectedFeaturesInfo;
            InfoLabelView selectedFeaturesInfo = ViewBindings.findChildViewById(rootView, id);
            if (selectedFeaturesInfo == null) {
                break missingId;
            }

            // The cast to NestedScrollView happens only after all nine views are found, so a wrong
            // root type raises ClassCastException rather than the missing-view error.
            return new SpacesFilterBinding((NestedScrollView) rootView, capacityField,
                    categoriesField, closeButton, dateTimeField, durationField, featuresField,
                    footerButton, headerView, selectedFeaturesInfo);
        }
        // A missing close icon gives a message ending in ":id/closeBtn"; the message carries the
        // layout id, not the field name closeButton.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
