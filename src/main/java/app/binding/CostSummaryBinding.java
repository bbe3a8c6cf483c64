package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.dalteza.fusionapplication.customview.payment.CostSummaryView;

import java.util.Objects;

/**
 * The layout is a single CostSummaryView with no children to look up, so the root and costSummaryView
 * are the same object.
 */
public final class CostSummaryBinding implements ViewBinding {
    @NonNull
    private final CostSummaryView rootView;

    @NonNull
    public final CostSummaryView costSummaryView;

    private CostSummaryBinding(final @NonNull CostSummaryView rootView,
                               final @NonNull CostSummaryView costSummary) {
        this.rootView = rootView;
        this.costSummaryView = costSummary;
    }

    @Override
    @NonNull
    public CostSummaryView getRoot() {
        return rootView;
    }

    @NonNull
    public static CostSummaryBinding bind(final @NonNull View rootView) {
        // A null view fails here with the message "rootView". A view of any other type fails the
        // cast below with ClassCastException.
        Objects.requireNonNull(rootView, "rootView");
        final CostSummaryView costSummary = (CostSummaryView) rootView;
        return new CostSummaryBinding(costSummary, costSummary);
    }
}
