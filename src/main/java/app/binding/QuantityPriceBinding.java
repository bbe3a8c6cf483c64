/*
 * Binds a quantity-and-price control made of add and remove buttons, a count field and a price
 * label. Its inflate takes a required parent and no attach flag, then passes that parent to bind.
 * bind looks up all four children by ID and throws with the first one absent. Only the two buttons
 * and the price label become fields.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CustomTextView;
import com.london.fenchurch.R;

import java.util.Objects;

public final class QuantityPriceBinding implements ViewBinding {
    /**
     * Declared as a plain View because bind never casts its argument, so any view that holds the
     * four children can serve as root.
     */
    @NonNull
    private final View rootView;

    @NonNull
    public final FrameLayout addButton;

    @NonNull
    public final CustomTextView priceLabel;

    @NonNull
    public final FrameLayout removeButton;

    /**
     * countLabel must be found by bind but is not stored, so it cannot be reached through this
     * binding.
     */
    private QuantityPriceBinding(final @NonNull View rootView,
                                 final @NonNull FrameLayout addButton,
                                 final @NonNull EditText countLabel,
                                 final @NonNull CustomTextView priceLabel,
                                 final @NonNull FrameLayout removeButton) {
        this.rootView = rootView;
        this.addButton = addButton;
        this.priceLabel = priceLabel;
        this.removeButton = removeButton;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static QuantityPriceBinding inflate(final @NonNull LayoutInflater inflater,
                                               final @NonNull ViewGroup parent) {
        // A null parent fails here with a NullPointerException whose message is "parent", before
        // the inflater is reached.
        Objects.requireNonNull(parent, "parent");
        // The views are inflated straight into the parent, which then serves as the root.
        inflater.inflate(R.layout.view_quantity_price, parent);
        // Because the children were attached to parent, the lookups in bind search beneath parent.
        return bind(parent);
    }

    @NonNull
    public static QuantityPriceBinding bind(final @NonNull View rootView) {
        int id;
        missingId: {
            // The ID is set before each lookup so that a break reports it. With addBtn and
            // countLabel present but priceLabel missing, the exception names priceLabel.
            id = R.id.addBtn;

            final FrameLayout addButton = ViewBindings.findChildViewById(rootView, id);
            if (addButton == null) {
                break missingId;
            }

            id = R.id.countLabel;
            final EditText countLabel = ViewBindings.findChildViewById(rootView, id);
            if (countLabel == null) {
                break missingId;
            }

            id = R.id.priceLabel;
            final CustomTextView priceLabel = ViewBindings.findChildViewById(rootView, id);
            if (priceLabel == null) {
                break missingId;
            }

            id = R.id.removeBtn;
            final FrameLayout removeButton = ViewBindings.findChildViewById(rootView, id);
            if (removeButton == null) {
                break missingId;
            }

            // No cast is made, so once all four children are found, a root of any view type is
            // accepted.
            return new QuantityPriceBinding(rootView, addButton, countLabel, priceLabel,
                    removeButton);
        }
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
