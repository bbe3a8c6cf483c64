/*
 * Connects the event-cancel layout to code by checking ten child views and keeping three of them.
 * inflate builds the layout detached, optionally adds it to parent, then hands it to bind. bind
 * checks every required view in a fixed order and either constructs the binding or throws, naming
 * the first id that was not found. The root must be a ConstraintLayout for the final cast to
 * succeed.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CbreToolbar;
import com.dalteza.fusionapplication.customview.CustomMaterialButton;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.london.fenchurch.R;

public final class EventCancelBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final CustomMaterialButton backToAllEventsButton;

    @NonNull
    public final CustomTextView eventInfoText;

    @NonNull
    public final CustomMaterialButton viewMyEventsButton;

    /**
     * Seven of the eleven views passed in have no field here. bind still requires each one to
     * exist, so removing any of them from the layout makes bind throw even though the binding
     * never exposes it.
     */
    private EventCancelBinding(@NonNull ConstraintLayout rootView,
                               @NonNull CustomMaterialButton backToAllEventsButton,
                               @NonNull CbreToolbar toolbar, @NonNull CustomTextView eventCancelEmailTextView,
                               @NonNull ImageView eventCancelImage, @NonNull CustomTextView eventInfoTextView,
                               @NonNull Guideline guidelineEnd, @NonNull Guideline guidelineStart,
                               @NonNull View placeHolder, @NonNull CustomTextView refundStatusTextView,
                               @NonNull CustomMaterialButton viewMyEventsButton) {
        this.rootView = rootView;
        this.backToAllEventsButton = backToAllEventsButton;
        // The field name differs from the layout id: eventInfoText holds the view found under
        // eventInfoTextView.
        this.eventInfoText = eventInfoTextView;
        this.viewMyEventsButton = viewMyEventsButton;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static EventCancelBinding inflate(@NonNull LayoutInflater inflater,
                                             @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false still lets parent supply layout parameters for the
        // root, while leaving the choice of attaching to the flag.
        View root = inflater.inflate(R.layout.fragment_event_cancel, parent, false);
        if (attachToParent) {
            // A null parent is accepted only when attachToParent is false, since parent is touched
            // only in this branch.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EventCancelBinding bind(@NonNull View rootView) {
        // A missing child view breaks out with its id for the error below.
        int id;
        // Lookups run in the order below, so when several views are absent the error names the
        // first. For example, with both the image and the refund text gone it reports
        // eventCancelImage.
        missingId:
        {
            // findChildViewById searches only below rootView, not rootView itself. It finds
            // nothing if rootView is not a ViewGroup, and in that case the first id,
            // backToAllEventsBtn, is reported.
            id = R.id.backToAllEventsBtn;
            CustomMaterialButton backToAllEventsButton = ViewBindings.findChildViewById(rootView, id);
            if (backToAllEventsButton == null) {
                break missingId;
            }

            id = R.id.cbre_toolbar_view;
            CbreToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.eventCancelEmailTextView;
            CustomTextView eventCancelEmailTextView = ViewBindings.findChildViewById(rootView, id);
            if (eventCancelEmailTextView == null) {
                break missingId;
            }

            id = R.id.eventCancelImage;
            ImageView eventCancelImage = ViewBindings.findChildViewById(rootView, id);
            if (eventCancelImage == null) {
                break missingId;
            }

            id = R.id.eventInfoTextView;
            CustomTextView eventInfoTextView = ViewBindings.findChildViewById(rootView, id);
            if (eventInfoTextView == null) {
                break missingId;
            }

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

            id = R.id.place_holder;
            View placeHolder = ViewBindings.findChildViewById(rootView, id);
            if (placeHolder == null) {
                break missingId;
            }

            id = R.id.refundStatusTextView;
            CustomTextView refundStatusTextView = ViewBindings.findChildViewById(rootView, id);
            if (refundStatusTextView == null) {
                break missingId;
            }

            id = R.id.viewMyEventsBtn;
            CustomMaterialButton viewMyEventsButton = ViewBindings.findChildViewById(rootView, id);
            if (viewMyEventsButton == null) {
                break missingId;
            }

            // The cast runs only after every lookup succeeded. A root of another type fails here
            // with a ClassCastException rather than the missing-view error.
            return new EventCancelBinding((ConstraintLayout) rootView, backToAllEventsButton, toolbar,
                    eventCancelEmailTextView, eventCancelImage, eventInfoTextView, guidelineEnd,
                    guidelineStart, placeHolder, refundStatusTextView, viewMyEventsButton);
        }
        // getResourceName gives the full package:type/entry name of the id last assigned, which is
        // the one whose lookup failed.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
