/*
 * Binds a FrameLayout root that contains a progress bar. bind takes the root itself as
 * progressBackground and requires a ProgressBar child with id progressIndicator. If none is found,
 * it throws NullPointerException with that id's resource name. bind works on a view the caller has
 * already inflated.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.london.fenchurch.R;

public final class ProgressIndicatorBinding implements ViewBinding {

    private final FrameLayout rootView;

    public final FrameLayout progressBackground;

    private ProgressIndicatorBinding(FrameLayout rootView, FrameLayout progressBackground,
                                     ProgressBar progressIndicator) {
        this.rootView = rootView;
        this.progressBackground = progressBackground;
    }

    public static ProgressIndicatorBinding bind(View rootView) {

        // The root cast happens before the lookup, so a non-FrameLayout root throws
        // ClassCastException even when the progress bar is present.
        FrameLayout progressBackground = (FrameLayout) rootView;

        int id = R.id.progressIndicator;
        // Only one child is required, so the check throws directly instead of using a labelled
        // block.
        ProgressBar progressIndicator = ViewBindings.findChildViewById(rootView, id);
        if (progressIndicator == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        return new ProgressIndicatorBinding((FrameLayout) rootView, progressBackground,
                progressIndicator);
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }
}
