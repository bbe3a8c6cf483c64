package app.binding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.dalteza.fusionapplication.customview.AdjustableImageHeaderView;

/**
 * The root is the header view itself, with no children to look up. eventDetailsHeader and
 * getRoot() are the same object.
 */
public final class AdjustableHeaderBinding implements ViewBinding {

    private final AdjustableImageHeaderView rootView;

    public final AdjustableImageHeaderView eventDetailsHeader;

    private AdjustableHeaderBinding(AdjustableImageHeaderView rootView) {
        this.rootView = rootView;
        this.eventDetailsHeader = rootView;
    }

    public static AdjustableHeaderBinding bind(View rootView) {
        // Only null is rejected here. Any other non-header view fails at the cast below.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new AdjustableHeaderBinding((AdjustableImageHeaderView) rootView);
    }

    @Override
    public AdjustableImageHeaderView getRoot() {
        return rootView;
    }

}
