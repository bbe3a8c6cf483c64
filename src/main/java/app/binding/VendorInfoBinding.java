/*
 * Connects a vendor info layout, rooted in a ConstraintLayout, to its image header and two text
 * views. There is no inflate method, so callers pass an already-inflated view to bind. bind
 * requires five ids, the two guidelines among them, and checks them in a fixed order. It throws
 * naming the first one absent; otherwise it casts the root and returns the binding.
 */
package app.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.AdjustableImageHeaderView;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.london.fenchurch.R;

public final class VendorInfoBinding implements ViewBinding {
    /**
     * ConstraintLayout to match the cast in bind; any other root class fails with
     * ClassCastException.
     */
    private final ConstraintLayout rootView;

    public final AdjustableImageHeaderView imageHeaderView;

    /**
     * Bound from the id vendorInfo.
     */
    public final CustomTextView vendorInfoView;

    /**
     * Bound from the id vendorOrderInfo.
     */
    public final CustomTextView vendorOrderInfoView;

    private VendorInfoBinding(ConstraintLayout rootView, Guideline guidelineEnd,
            Guideline guidelineStart,
            AdjustableImageHeaderView imageHeaderView,
            CustomTextView vendorInfoView, CustomTextView vendorOrderInfoView) {
        this.rootView = rootView;
        this.imageHeaderView = imageHeaderView;
        this.vendorInfoView = vendorInfoView;
        this.vendorOrderInfoView = vendorOrderInfoView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * guidelineEnd is checked before guidelineStart, so a layout missing both reports
     * guidelineEnd. Both guidelines must exist even though the binding exposes neither of them.
     */
    public static VendorInfoBinding bind(View rootView) {
        int id;
        // A missing view leaves the block with its id set for the error message.
        missingId: {
            id = R.id.guidelineEnd;
            Guideline guidelineEnd = ViewBindings.findChildViewById(rootView, id);
            if (guidelineEnd == null) {
                break missingId;
            }

            id = R.id.guidelineStart;
            Guideline guidelineStart = ViewBindings.findChildViewById(rootView, id);
            if (guidelineStart == null) {
                break missingId;
            }

            id = R.id.imageHeaderView;
            AdjustableImageHeaderView imageHeaderView = ViewBindings.findChildViewById(rootView, id);
            if (imageHeaderView == null) {
                break missingId;
            }

            id = R.id.vendorInfo;
            CustomTextView vendorInfoView = ViewBindings.findChildViewById(rootView, id);
            if (vendorInfoView == null) {
                break missingId;
            }

            id = R.id.vendorOrderInfo;
            CustomTextView vendorOrderInfoView = ViewBindings.findChildViewById(rootView, id);
            if (vendorOrderInfoView == null) {
                break missingId;
            }

            // The cast follows all five lookups, so a missing child is reported ahead of a wrong
            // root type.
            return new VendorInfoBinding((ConstraintLayout) rootView, guidelineEnd, guidelineStart,
                    imageHeaderView, vendorInfoView, vendorOrderInfoView);
        }
        // A missing header image gives a message ending in ":id/imageHeaderView", because id still
        // holds the last value assigned before the break.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
