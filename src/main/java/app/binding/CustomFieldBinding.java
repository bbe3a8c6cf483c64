/*
 * Binds a constraint layout showing a title label and a cost label, and checks that its cost
 * barrier and three guidelines also exist. bind resolves six children by ID in a fixed order and
 * only then builds the binding. The first child not found stops the search and is reported in a
 * NullPointerException. Only the root and the two labels are kept as fields.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CustomTextView;
import com.london.fenchurch.R;

public final class CustomFieldBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final CustomTextView costLabel;

    @NonNull
    public final CustomTextView titleLabel;

    /**
     * Only costLabel and titleLabel are kept. The barrier and the guidelines are checked for
     * presence in bind and then dropped.
     */
    private CustomFieldBinding(final @NonNull ConstraintLayout rootView,
                               final @NonNull Barrier costBarrier,
                               final @NonNull Guideline costGuideline,
                               final @NonNull CustomTextView costLabel,
                               final @NonNull CustomTextView titleLabel,
                               final @NonNull Guideline endGuideline,
                               final @NonNull Guideline startGuideline) {
        this.rootView = rootView;
        this.costLabel = costLabel;
        this.titleLabel = titleLabel;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CustomFieldBinding bind(final @NonNull View rootView) {
        int id;
        // id is reassigned before every lookup, so after a break it names the view that failed.
        // For example, if customFieldCost and everything before it are found but customFieldTitle
        // is missing, id is R.id.customFieldTitle when control leaves the block.
        missingId: {
            id = R.id.costBarrier;

            final Barrier costBarrier = ViewBindings.findChildViewById(rootView, id);
            if (costBarrier == null) {
                break missingId;
            }

            id = R.id.costGuideline;
            final Guideline costGuideline = ViewBindings.findChildViewById(rootView, id);
            if (costGuideline == null) {
                break missingId;
            }

            id = R.id.customFieldCost;
            final CustomTextView costLabel = ViewBindings.findChildViewById(rootView, id);
            if (costLabel == null) {
                break missingId;
            }

            id = R.id.customFieldTitle;
            final CustomTextView titleLabel = ViewBindings.findChildViewById(rootView, id);
            if (titleLabel == null) {
                break missingId;
            }

            id = R.id.endGuideline;
            final Guideline endGuideline = ViewBindings.findChildViewById(rootView, id);
            if (endGuideline == null) {
                break missingId;
            }

            id = R.id.startGuideline;
            final Guideline startGuideline = ViewBindings.findChildViewById(rootView, id);
            if (startGuideline == null) {
                break missingId;
            }

            // This is reached only when all six lookups returned non-null. The cast to
            // ConstraintLayout throws ClassCastException for any other root type.
            return new CustomFieldBinding((ConstraintLayout) rootView, costBarrier, costGuideline,
                    costLabel, titleLabel, endGuideline, startGuideline);
        }
        // getResourceName turns the integer ID into its full resource name for the message. It
        // throws Resources.NotFoundException if these resources do not know the ID.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
