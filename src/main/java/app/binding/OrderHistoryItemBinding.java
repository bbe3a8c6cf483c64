/*
 * Binds an order history card's already inflated view tree to typed fields: the order id, date,
 * status and totals, the product list, the image header, and the cancel and receipt buttons. bind
 * looks up twelve child ids one at a time in a fixed order and jumps to a single throw at the
 * first null, so callers get either a full binding or an exception. The divider and the two
 * guidelines are passed to the constructor but not stored, so their lookups act only as presence
 * and type checks.
 */
package app.binding;

import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.AdjustableImageHeaderView;
import com.dalteza.fusionapplication.customview.CustomMaterialButton;
import com.dalteza.fusionapplication.customview.CustomRecyclerView;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.london.fenchurch.R;

/**
 * Holds an order card's views under a CardView root. All twelve ids are required, including the
 * divider and both guidelines.
 */
public final class OrderHistoryItemBinding implements ViewBinding {
    /**
     * Returned by getRoot; it is the same view that bind was given, cast to CardView.
     */
    private final CardView rootView;

    public final CustomMaterialButton cancelOrderButton;

    public final AdjustableImageHeaderView imageHeaderView;

    public final CustomTextView orderDateView;

    public final CustomTextView orderIdView;

    public final CustomTextView orderStatusView;

    public final CustomTextView orderTotalAmountView;

    public final CustomTextView orderTotalLabelView;

    public final CustomRecyclerView productsRecyclerView;

    public final CustomMaterialButton viewReceiptButton;

    /**
     * divider, guidelineEnd and guidelineStart are accepted but never assigned, so the binding
     * exposes nine child views besides the root.
     */
    private OrderHistoryItemBinding(CardView rootView,
            CustomMaterialButton cancelOrderButton, View divider,
            Guideline guidelineEnd, Guideline guidelineStart,
            AdjustableImageHeaderView imageHeaderView,
            CustomTextView orderDateView, CustomTextView orderIdView,
            CustomTextView orderStatusView, CustomTextView orderTotalAmountView,
            CustomTextView orderTotalLabelView,
            CustomRecyclerView productsRecyclerView,
            CustomMaterialButton viewReceiptButton) {
        this.rootView = rootView;
        this.cancelOrderButton = cancelOrderButton;
        this.imageHeaderView = imageHeaderView;
        this.orderDateView = orderDateView;
        this.orderIdView = orderIdView;
        this.orderStatusView = orderStatusView;
        this.orderTotalAmountView = orderTotalAmountView;
        this.orderTotalLabelView = orderTotalLabelView;
        this.productsRecyclerView = productsRecyclerView;
        this.viewReceiptButton = viewReceiptButton;
    }

    @Override
    public CardView getRoot() {
        return rootView;
    }

    /**
     * Takes a view that was inflated elsewhere; there is no inflate method here.
     */
    public static OrderHistoryItemBinding bind(View rootView) {
        int id;
        // A missing view leaves the block with its id set for the error message.
        missingId: {
            // The cancel button is looked up first, so a layout missing every id reports
            // cancelOrderButton.
            id = R.id.cancelOrderButton;
            CustomMaterialButton cancelOrderButton = ViewBindings.findChildViewById(rootView, id);
            if (cancelOrderButton == null) {
                break missingId;
            }

            id = R.id.divider;
            // Looked up as a plain View, so any view type carrying this id passes.
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.guidelineEnd;
            // A view with this id but of another type throws ClassCastException on assignment, not
            // the missing-view error.
            Guideline guidelineEnd = ViewBindings.findChildViewById(rootView, id);
            if (guidelineEnd == null) {
                break missingId;
            }

            id = R.id.guidelineStart;
            // Both guidelines must be present even though neither is kept in a field, so removing
            // one from the layout makes bind throw.
            Guideline guidelineStart = ViewBindings.findChildViewById(rootView, id);
            if (guidelineStart == null) {
                break missingId;
            }

            // findChildViewById searches the whole tree beneath rootView, not only its direct
            // children, but never matches rootView itself.
            id = R.id.imageHeaderView;
            AdjustableImageHeaderView imageHeaderView = ViewBindings.findChildViewById(rootView, id);
            if (imageHeaderView == null) {
                break missingId;
            }

            id = R.id.orderDateView;
            CustomTextView orderDateView = ViewBindings.findChildViewById(rootView, id);
            if (orderDateView == null) {
                break missingId;
            }

            id = R.id.orderIdView;
            CustomTextView orderIdView = ViewBindings.findChildViewById(rootView, id);
            if (orderIdView == null) {
                break missingId;
            }

            // Ids and field names differ here and below: orderStatus feeds orderStatusView, and so
            // on, so a renamed id must be changed in this lookup.
            id = R.id.orderStatus;
            CustomTextView orderStatusView = ViewBindings.findChildViewById(rootView, id);
            if (orderStatusView == null) {
                break missingId;
            }

            // orderTotalAmount and orderTotalLabel are both CustomTextView ids, so swapping them
            // in the layout would bind the amount text to the label field without any error.
            id = R.id.orderTotalAmount;
            CustomTextView orderTotalAmountView = ViewBindings.findChildViewById(rootView, id);
            if (orderTotalAmountView == null) {
                break missingId;
            }

            id = R.id.orderTotalLabel;
            CustomTextView orderTotalLabelView = ViewBindings.findChildViewById(rootView, id);
            if (orderTotalLabelView == null) {
                break missingId;
            }

            id = R.id.productsRecyclerView;
            CustomRecyclerView productsRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (productsRecyclerView == null) {
                break missingId;
            }

            // The receipt button is checked last and is reached only when the eleven earlier
            // lookups all succeeded.
            id = R.id.viewReceiptButton;
            CustomMaterialButton viewReceiptButton = ViewBindings.findChildViewById(rootView, id);
            if (viewReceiptButton == null) {
                break missingId;
            }

            // The cast throws ClassCastException unless the layout root is a CardView.
            return new OrderHistoryItemBinding((CardView) rootView, cancelOrderButton, divider,
                    guidelineEnd, guidelineStart, imageHeaderView, orderDateView, orderIdView,
                    orderStatusView, orderTotalAmountView, orderTotalLabelView, productsRecyclerView,
                    viewReceiptButton);
        }
        // Only the first missing view in lookup order is named.
        String missingId = rootView.getResources().getResourceName(id);
        // The failure is a NullPointerException, so a caller that wants to handle a layout missing
        // a view must catch that type.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
