/*
 * Binds the order summary screen: a recycler view, a toolbar and a place-order footer button.
 * inflate builds the layout detached, optionally adds it to parent, and binds it. bind requires
 * all three views and keeps the button and list, while the toolbar is only checked for presence.
 * The root must be a ConstraintLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CbreToolbar;
import com.dalteza.fusionapplication.customview.CustomRecyclerView;
import com.dalteza.fusionapplication.customview.FooterButton;
import com.london.fenchurch.R;

public final class OrderSummaryBinding implements ViewBinding {

    /**
     * These fields carry no nullness annotations, but bind only ever passes views it has found,
     * none of them null.
     */
    private final ConstraintLayout rootView;

    public final FooterButton placeOrderButton;

    public final CustomRecyclerView orderSummaryRecyclerView;

    /**
     * The toolbar parameter is not stored; bind still fails when the toolbar is absent.
     */
    private OrderSummaryBinding(ConstraintLayout rootView, FooterButton placeOrderButton,
                                  CbreToolbar cbreToolbarView, CustomRecyclerView orderSummaryRecyclerView
    ) {
        this.rootView = rootView;
        this.placeOrderButton = placeOrderButton;
        this.orderSummaryRecyclerView = orderSummaryRecyclerView;
    }

    @androidx.annotation.NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @androidx.annotation.NonNull
    public static OrderSummaryBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // parent only supplies layout parameters here. Attaching is left to the flag below, which
        // needs a non-null parent when true.
        View view = inflater.inflate(R.layout.fragment_order_summary, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @androidx.annotation.NonNull
    public static OrderSummaryBinding bind(@androidx.annotation.NonNull View rootView) {
        // A missing child view breaks out with its id for the error below.
        int id;
        // Lookups run button, toolbar, recycler view. With both the toolbar and the list absent,
        // the error names the toolbar id.
        missingId: {
            id = R.id.btnPlaceOrder;
            FooterButton placeOrderButton = ViewBindings.findChildViewById(rootView, id);
            if (placeOrderButton == null) {
                break missingId;
            }

            id = R.id.cbre_toolbar_view;
            CbreToolbar cbreToolbarView = ViewBindings.findChildViewById(rootView, id);
            if (cbreToolbarView == null) {
                break missingId;
            }

            id = R.id.orderSummaryRecyclerView;
            CustomRecyclerView orderSummaryRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (orderSummaryRecyclerView == null) {
                break missingId;
            }

            // The root cast runs last, so a root of another type throws ClassCastException only
            // when all three views exist.
            return new OrderSummaryBinding((ConstraintLayout) rootView, placeOrderButton, cbreToolbarView,
                    orderSummaryRecyclerView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
