/*
 * Binds the event details screen from fragment_event_details. bind requires four children: the
 * toolbar, a footer button, a recycler view and a placeholder. The public fields use shorter names
 * than the layout ids: toolbar comes from cbre_toolbar_view, footerButton from
 * eventDetailsFooterBtn and recyclerView from eventDetailsRecyclerView. inflate creates the
 * ConstraintLayout root, optionally attaches it, and then calls bind.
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

public final class EventDetailsBinding implements ViewBinding {

    private final ConstraintLayout rootView;

    public final CbreToolbar toolbar;

    public final FooterButton footerButton;

    public final CustomRecyclerView recyclerView;

    /**
     * The parameters keep the layout-id names and are assigned to the renamed fields.
     */
    private EventDetailsBinding(ConstraintLayout rootView, CbreToolbar cbreToolbarView,
                                FooterButton eventDetailsFooterBtn,
                                CustomRecyclerView eventDetailsRecyclerView, View placeHolder) {
        this.rootView = rootView;
        this.toolbar = cbreToolbarView;
        this.footerButton = eventDetailsFooterBtn;
        this.recyclerView = eventDetailsRecyclerView;
    }

    /**
     * Example: a root that has the toolbar and footer button but no eventDetailsRecyclerView
     * leaves the block with id set to that id, and the placeholder is never searched.
     */
    public static EventDetailsBinding bind(View rootView) {

        int id = R.id.cbre_toolbar_view;
        // A missing view leaves the block with its id kept for the error message.
        missingView:
        {
            CbreToolbar cbreToolbarView = ViewBindings.findChildViewById(rootView, id);
            if (cbreToolbarView == null) {
                break missingView;
            }

            id = R.id.eventDetailsFooterBtn;
            FooterButton eventDetailsFooterBtn = ViewBindings.findChildViewById(rootView, id);
            if (eventDetailsFooterBtn == null) {
                break missingView;
            }

            id = R.id.eventDetailsRecyclerView;
            CustomRecyclerView eventDetailsRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (eventDetailsRecyclerView == null) {
                break missingView;
            }

            // place_holder is the last check and must exist; any View class satisfies it.
            id = R.id.place_holder;
            View placeHolder = ViewBindings.findChildViewById(rootView, id);
            if (placeHolder != null) {
                // The ConstraintLayout cast happens only here, after all four lookups have
                // succeeded.
                return new EventDetailsBinding((ConstraintLayout) rootView, cbreToolbarView,
                        eventDetailsFooterBtn, eventDetailsRecyclerView, placeHolder);
            }
        }
        // The message carries the resource name of whichever id was set when the block was left.
        String missingId = rootView.getResources().getResourceName(id);

        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static EventDetailsBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                              boolean attachToParent) {
        // The view is added to parent before bind, so a missing child still leaves it attached. A
        // null parent with attachToParent true throws on addView.
        View root = inflater.inflate(R.layout.fragment_event_details, parent, false);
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
