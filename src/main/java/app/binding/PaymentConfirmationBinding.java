/*
 * Binds the payment confirmation screen from fragment_payment_confimation, rooted in a
 * CustomConstraintLayout. bind requires six children: the toolbar, an inner top layout, a label,
 * the done button, a subtitle and the title. The binding exposes the done button and the order
 * confirmation title as public fields. inflate delegates to inflateWithGroup with no parent;
 * inflateWithGroup inflates, optionally attaches to the group, and hands the root to bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CbreToolbar;
import com.dalteza.fusionapplication.customview.CustomButton;
import com.dalteza.fusionapplication.customview.CustomConstraintLayout;
import com.dalteza.fusionapplication.customview.module.FabLabel;
import com.london.fenchurch.R;

public final class PaymentConfirmationBinding implements ViewBinding {

    private final CustomConstraintLayout rootView;

    public final CustomButton tvConfirmationDoneButtonFb;

    public final FabLabel tvOrderConfirmationTitle;

    private PaymentConfirmationBinding(CustomConstraintLayout rootView,
                                       CbreToolbar cbreToolbarView,
                                       CustomConstraintLayout innerLayoutTop, FabLabel textView2,
                                       CustomButton tvConfirmationDoneButtonFb,
                                       FabLabel tvConfirmationSubtitleFb,
                                       FabLabel tvOrderConfirmationTitle) {
        this.rootView = rootView;
        this.tvConfirmationDoneButtonFb = tvConfirmationDoneButtonFb;
        this.tvOrderConfirmationTitle = tvOrderConfirmationTitle;
    }

    /**
     * There are six lookups, in the order below, and each assigns id first, so a failure reports
     * the earliest missing view. Example: with the toolbar and inner_layout_top present and
     * textView2 absent, the message names textView2 and the last three ids are never searched.
     */
    public static PaymentConfirmationBinding bind(View rootView) {

        int id = R.id.cbre_toolbar_view;
        // A missing view leaves the block with its id kept for the error message.
        missingView:
        {
            CbreToolbar cbreToolbarView = ViewBindings.findChildViewById(rootView, id);
            if (cbreToolbarView == null) {
                break missingView;
            }

            // inner_layout_top has the same CustomConstraintLayout type as the root but is found
            // among the root's descendants, not taken from the root itself.
            id = R.id.inner_layout_top;
            CustomConstraintLayout innerLayoutTop = ViewBindings.findChildViewById(rootView, id);
            if (innerLayoutTop == null) {
                break missingView;
            }

            id = R.id.textView2;
            FabLabel textView2 = ViewBindings.findChildViewById(rootView, id);
            if (textView2 == null) {
                break missingView;
            }

            id = R.id.tv_confirmation_done_button_fb;
            // The done button is typed CustomButton. A view of another class with this id throws
            // ClassCastException at this assignment instead of reaching the missing-view path.
            CustomButton tvConfirmationDoneButtonFb = ViewBindings.findChildViewById(rootView, id);
            if (tvConfirmationDoneButtonFb == null) {
                break missingView;
            }

            id = R.id.tv_confirmation_subtitle_fb;
            FabLabel tvConfirmationSubtitleFb = ViewBindings.findChildViewById(rootView, id);
            if (tvConfirmationSubtitleFb == null) {
                break missingView;
            }

            id = R.id.tvOrderConfirmationTitle;
            FabLabel tvOrderConfirmationTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvOrderConfirmationTitle != null) {
                // The CustomConstraintLayout cast of the root runs only after all six lookups
                // succeed.
                return new PaymentConfirmationBinding((CustomConstraintLayout) rootView,
                        cbreToolbarView, innerLayoutTop, textView2, tvConfirmationDoneButtonFb,
                        tvConfirmationSubtitleFb, tvOrderConfirmationTitle);
            }
        }
        // The resource name comes back in package:id/entry form, e.g. ending in
        // id/tvOrderConfirmationTitle if only the last lookup fails.
        String missingId = rootView.getResources().getResourceName(id);

        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * No parent is passed, so the root receives no layout params from its XML and is never
     * attached here.
     */
    public static PaymentConfirmationBinding inflate(LayoutInflater inflater) {
        return inflateWithGroup(inflater, null, false);
    }

    public static PaymentConfirmationBinding inflateWithGroup(LayoutInflater inflater,
                                                              ViewGroup viewGroup,
                                                              boolean attachToRoot) {
        // viewGroup shapes layout params only; the view joins it when attachToRoot is true, and a
        // null group with true throws on addView.
        View root = inflater.inflate(R.layout.fragment_payment_confimation, viewGroup, false);
        if (attachToRoot) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @Override
    public CustomConstraintLayout getRoot() {
        return rootView;
    }
}
