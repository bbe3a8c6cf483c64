/*
 * Binds a linear layout that holds two labels, one for availability text and one for a day of the
 * week, to typed fields. bind looks up each child by ID and builds the binding only when both are
 * found; otherwise it throws with the first missing ID.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CustomTextView;
import com.london.fenchurch.R;

public final class AvailabilityBinding implements ViewBinding {
    @NonNull
    private final LinearLayoutCompat rootView;

    @NonNull
    public final CustomTextView availabilityLabel;

    @NonNull
    public final CustomTextView dayOfWeekLabel;

    private AvailabilityBinding(final @NonNull LinearLayoutCompat rootView,
                                final @NonNull CustomTextView availabilityLabel,
                                final @NonNull CustomTextView dayOfWeekLabel,
                                final @NonNull LinearLayoutCompat root) {
        this.rootView = rootView;
        this.availabilityLabel = availabilityLabel;
        this.dayOfWeekLabel = dayOfWeekLabel;
    }

    @Override
    @NonNull
    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    @NonNull
    public static AvailabilityBinding bind(final @NonNull View rootView) {
        int id;
        // Each failed lookup breaks out of this labelled block while id still holds the ID being
        // searched. If availabilityText exists but dayOfWeekText does not, id ends as
        // R.id.dayOfWeekText and the error names that view.
        missingId: {
            id = R.id.availabilityText;

            final CustomTextView availabilityLabel = ViewBindings.findChildViewById(rootView, id);
            if (availabilityLabel == null) {
                break missingId;
            }

            id = R.id.dayOfWeekText;
            final CustomTextView dayOfWeekTV = ViewBindings.findChildViewById(rootView, id);
            if (dayOfWeekTV == null) {
                break missingId;
            }
            // The cast throws ClassCastException if the root is not a LinearLayoutCompat. The same
            // root object fills both the rootView and root parameters.
            return new AvailabilityBinding((LinearLayoutCompat) rootView, availabilityLabel,
                    dayOfWeekTV, (LinearLayoutCompat) rootView);
        }
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
