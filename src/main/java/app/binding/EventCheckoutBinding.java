/*
 * Binds the event checkout screen built from fragment_event_checkout. inflate creates the
 * ConstraintLayout tree, optionally attaches it, and passes it to bind. bind resolves eleven
 * required children by id and throws NullPointerException naming the first one missing. Ten public
 * final fields expose the event title and duration texts, the payment details view, two
 * place-order footer buttons, the order summary list, the scroll view, a bottom placeholder, and
 * the policy and terms views. The fields are set once, in the private constructor, which only bind
 * calls.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CbreToolbar;
import com.dalteza.fusionapplication.customview.CustomRecyclerView;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.fusionapplication.customview.FooterButton;
import com.dalteza.fusionapplication.customview.TsAndCsView;
import com.dalteza.fusionapplication.customview.payment.PaymentDetailsView;
import com.london.fenchurch.R;

public final class EventCheckoutBinding implements ViewBinding {

    private final ConstraintLayout rootView;

    public final CustomTextView eventTimeDuration;

    public final PaymentDetailsView paymentDetailsView;

    public final FooterButton placeEventOrderBtn;

    /**
     * Both footer buttons are required, so the layout has to carry placeEventOrderBtn and
     * placeEventOrderBtnScrollable as separate views.
     */
    public final FooterButton placeEventOrderBtnScrollable;

    public final CustomRecyclerView rvOrderSummary;

    public final NestedScrollView scrollView;

    public final CustomTextView tvEventTitle;

    /**
     * vBottomPlaceHolder is typed as plain View, so a view of any class with that id satisfies the
     * lookup.
     */
    public final View vBottomPlaceHolder;

    public final TsAndCsView vPolicies;

    public final TsAndCsView vTerms;

    private EventCheckoutBinding(ConstraintLayout rootView, CbreToolbar cbreToolbarView,
                                 CustomTextView eventTimeDuration, PaymentDetailsView paymentDetailsView,
                                 FooterButton placeEventOrderBtn,
                                 FooterButton placeEventOrderBtnScrollable,
                                 CustomRecyclerView rvOrderSummary, NestedScrollView scrollView,
                                 CustomTextView tvEventTitle, View vBottomPlaceHolder,
                                 TsAndCsView vPolicies, TsAndCsView vTerms) {
        this.rootView = rootView;
        this.eventTimeDuration = eventTimeDuration;
        this.paymentDetailsView = paymentDetailsView;
        this.placeEventOrderBtn = placeEventOrderBtn;
        this.placeEventOrderBtnScrollable = placeEventOrderBtnScrollable;
        this.rvOrderSummary = rvOrderSummary;
        this.scrollView = scrollView;
        this.tvEventTitle = tvEventTitle;
        this.vBottomPlaceHolder = vBottomPlaceHolder;
        this.vPolicies = vPolicies;
        this.vTerms = vTerms;
    }

    /**
     * Lookups run in the order of the ids below, and each assigns id first, so the exception names
     * the earliest missing view. Example: with the toolbar through rvOrderSummary present and no
     * scroll view, the error names the scroll view's id and the last four ids are never searched.
     */
    public static EventCheckoutBinding bind(View rootView) {

        int id = R.id.cbre_toolbar_view;
        // A missing view leaves the block with its id kept for the error message.
        missingView:
        {
            // The toolbar is the first check, so a root with none of the expected children fails
            // here with the toolbar's id.
            CbreToolbar cbreToolbarView = ViewBindings.findChildViewById(rootView, id);
            if (cbreToolbarView == null) {
                break missingView;
            }

            id = R.id.eventTimeDuration;
            CustomTextView eventTimeDuration = ViewBindings.findChildViewById(rootView, id);
            if (eventTimeDuration == null) {
                break missingView;
            }

            id = R.id.paymentDetailsView;
            PaymentDetailsView paymentDetailsView = ViewBindings.findChildViewById(rootView, id);
            if (paymentDetailsView == null) {
                break missingView;
            }

            id = R.id.placeEventOrderBtn;
            FooterButton placeEventOrderBtn = ViewBindings.findChildViewById(rootView, id);
            if (placeEventOrderBtn == null) {
                break missingView;
            }

            id = R.id.placeEventOrderBtnScrollable;
            FooterButton placeEventOrderBtnScrollable = ViewBindings.findChildViewById(rootView, id);
            if (placeEventOrderBtnScrollable == null) {
                break missingView;
            }

            id = R.id.rvOrderSummary;
            CustomRecyclerView rvOrderSummary = ViewBindings.findChildViewById(rootView, id);
            if (rvOrderSummary == null) {
                break missingView;
            }

            // This id comes from another package's resource class, not the app's R.id. The
            // layout's scroll view must carry that exact id, or the lookup fails.
            id = co.rallaro.sdk.R.id.scrollView;
            NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingView;
            }

            id = R.id.tvEventTitle;
            CustomTextView tvEventTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvEventTitle == null) {
                break missingView;
            }

            id = R.id.vBottomPlaceHolder;
            View vBottomPlaceHolder = ViewBindings.findChildViewById(rootView, id);
            if (vBottomPlaceHolder == null) {
                break missingView;
            }

            id = R.id.vPolicies;
            TsAndCsView vPolicies = ViewBindings.findChildViewById(rootView, id);
            if (vPolicies == null) {
                break missingView;
            }

            id = R.id.vTerms;
            TsAndCsView vTerms = ViewBindings.findChildViewById(rootView, id);
            if (vTerms != null) {
                // The root is cast to ConstraintLayout only after all eleven lookups succeed. A
                // root of a different type fails with ClassCastException rather than a
                // missing-view message.
                return new EventCheckoutBinding((ConstraintLayout) rootView, cbreToolbarView,
                        eventTimeDuration, paymentDetailsView, placeEventOrderBtn,
                        placeEventOrderBtnScrollable, rvOrderSummary, scrollView, tvEventTitle,
                        vBottomPlaceHolder, vPolicies, vTerms);
            }
        }
        // Turns the integer id into its resource name for the message; for example, if only the
        // last lookup fails, the name ends in id/vTerms.
        String missingId = rootView.getResources().getResourceName(id);

        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static EventCheckoutBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                               boolean attachToParent) {
        // parent supplies layout params without adding the view. The view joins parent only when
        // attachToParent is true, and it is attached before bind runs, so a bind failure leaves it
        // in place.
        View root = inflater.inflate(R.layout.fragment_event_checkout, parent, false);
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
