/*
 * Checks that an add-on row view holds seven required children, and keeps the three text views
 * along with the root. bind looks the children up in a fixed order. At the first one absent it
 * leaves the labelled block and throws a NullPointerException with that view's resource name.
 * Otherwise it casts the root and calls the private constructor, which only assigns fields, so
 * nothing is stored on a failed bind.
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

/**
 * Binds an add-on row. Two field names differ from the layout ids: costLabel is addonCost
 * and titleLabel is addonTitle. The barrier and the three guidelines
 * must exist but are not kept.
 */
public final class CartAddonBinding implements ViewBinding {
    /**
     * This is the view handed to bind, not a lookup result, and getRoot returns this same object.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final CustomTextView costLabel;

    @NonNull
    public final CustomTextView addonStatus;

    @NonNull
    public final CustomTextView titleLabel;

    /**
     * Arguments are positional and three of them share CustomTextView, so swapping addonCost and
     * addonTitle in bind would compile yet fill the wrong fields.
     */
    private CartAddonBinding(@NonNull ConstraintLayout rootView,
                         @NonNull CustomTextView addonCost,
                         @NonNull CustomTextView addonStatus,
                         @NonNull CustomTextView addonTitle,
                         @NonNull Barrier costBarrier,
                         @NonNull Guideline costGuideline,
                         @NonNull Guideline endGuideline,
                         @NonNull Guideline startGuideline) {
        this.rootView = rootView;
        this.costLabel = addonCost;
        this.addonStatus = addonStatus;
        this.titleLabel = addonTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * There is no inflate method, so callers pass an already inflated view. Its root must be a
     * ConstraintLayout or the final cast fails.
     */
    @NonNull
    public static CartAddonBinding bind(@NonNull View rootView) {
        // id tracks the lookup in progress, so the exception names the first missing view in this
        // order.
        int id;
        missingId: {
            id = R.id.addonCost;
            // findChildViewById searches each child of rootView, never rootView itself. A root
            // that is not a ViewGroup gives null here, so the message names addonCost. The result
            // is cast to the declared type by inference, so a different view class under this id
            // throws ClassCastException instead.
            CustomTextView addonCost = ViewBindings.findChildViewById(rootView, id);
            if (addonCost == null) {
                break missingId;
            }

            id = R.id.addonStatus;
            CustomTextView addonStatus = ViewBindings.findChildViewById(rootView, id);
            if (addonStatus == null) {
                break missingId;
            }

            id = R.id.addonTitle;
            CustomTextView addonTitle = ViewBindings.findChildViewById(rootView, id);
            if (addonTitle == null) {
                break missingId;
            }

            id = R.id.costBarrier;
            // A plain View under these helper ids fails the cast with ClassCastException, even
            // though the binding never keeps it.
            Barrier costBarrier = ViewBindings.findChildViewById(rootView, id);
            if (costBarrier == null) {
                break missingId;
            }

            id = R.id.costGuideline;
            Guideline costGuideline = ViewBindings.findChildViewById(rootView, id);
            if (costGuideline == null) {
                break missingId;
            }

            id = R.id.endGuideline;
            Guideline endGuideline = ViewBindings.findChildViewById(rootView, id);
            if (endGuideline == null) {
                break missingId;
            }

            id = R.id.startGuideline;
            Guideline startGuideline = ViewBindings.findChildViewById(rootView, id);
            if (startGuideline == null) {
                break missingId;
            }

            return new CartAddonBinding((ConstraintLayout) rootView, addonCost, addonStatus, addonTitle,
                costBarrier, costGuideline, endGuideline, startGuideline);
        }
        // Reached only through a break. The numeric id is turned into its resource name for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        // Reached only when getResourceName found a name. An id without one makes it throw
        // Resources.NotFoundException instead of this exception.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
