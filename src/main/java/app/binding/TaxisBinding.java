/*
 * Inflates and binds a screen with a toolbar, a taxi list, a swipe-refresh layout and an
 * empty-state view. The one-argument inflate delegates with no parent. The three-argument form
 * builds the tree, and bind resolves the four children by ID, throwing on the first missing one.
 * The toolbar must be present but is not kept as a field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CbreToolbar;
import com.dalteza.fusionapplication.customview.CustomRecyclerView;
import com.dalteza.fusionapplication.customview.EmptyStateView;
import com.london.fenchurch.R;

public final class TaxisBinding implements ViewBinding {
    @NonNull
    private final LinearLayoutCompat rootView;

    @NonNull
    public final EmptyStateView emptyStateView;

    @NonNull
    public final SwipeRefreshLayout swipeRefresh;

    @NonNull
    public final CustomRecyclerView taxiList;

    private TaxisBinding(@NonNull LinearLayoutCompat rootView,
                         @NonNull CbreToolbar cbreToolbarView,
                         @NonNull EmptyStateView emptyState,
                         @NonNull SwipeRefreshLayout swipeRefresh,
                         @NonNull CustomRecyclerView taxiList) {
        this.rootView = rootView;
        this.emptyStateView = emptyState;
        this.swipeRefresh = swipeRefresh;
        this.taxiList = taxiList;
    }

    @Override
    @NonNull
    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    @NonNull
    public static TaxisBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent and attachToParent false, the view gets no layout parameters from a
        // parent and is never added to one, so the caller must attach the root itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TaxisBinding inflate(@NonNull LayoutInflater inflater,
                                       @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here. Attaching happens through addView below, which
        // requires a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_taxis, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TaxisBinding bind(@NonNull View rootView) {
        int id;
        // Lookup order is toolbar, empty state, swipe refresh, list. A break leaves id at the
        // first missing view. For example, a layout that lacks taxiRecyclerView but has the other
        // three reports R.id.taxiRecyclerView.
        missingId: {
            id = R.id.cbre_toolbar_view;
            CbreToolbar cbreToolbarView = ViewBindings.findChildViewById(rootView, id);
            if (cbreToolbarView == null) {
                break missingId;
            }

            id = R.id.emptyStateView;
            EmptyStateView emptyState = ViewBindings.findChildViewById(rootView, id);
            if (emptyState == null) {
                break missingId;
            }

            id = R.id.swipeRefreshTaxis;
            SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
            if (swipeRefresh == null) {
                break missingId;
            }

            id = R.id.taxiRecyclerView;
            CustomRecyclerView taxiList = ViewBindings.findChildViewById(rootView, id);
            if (taxiList == null) {
                break missingId;
            }

            // The cast throws ClassCastException unless the layout root is a LinearLayoutCompat.
            return new TaxisBinding((LinearLayoutCompat) rootView, cbreToolbarView, emptyState,
                    swipeRefresh, taxiList);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
