/*
 * Binds a ConstraintLayout root that holds a promo code text field, a button and a status label to
 * typed fields. bind looks up the button, then the field, then the label, and constructs the
 * binding only once all three are found. Otherwise it throws a NullPointerException naming the
 * first view it could not find. There is no inflate helper here, so the caller obtains the
 * layout's root itself and passes it to bind.
 */
package app.binding;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CustomMaterialButton;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.london.fenchurch.R;

public final class PromoCodeBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final CustomMaterialButton promoCodeButton;

    @NonNull
    public final EditText promoCodeField;

    @NonNull
    public final CustomTextView statusLabel;

    private PromoCodeBinding(@NonNull ConstraintLayout rootView,
            @NonNull CustomMaterialButton promoCodeButton, @NonNull EditText promoCodeField,
            @NonNull CustomTextView statusLabel) {
        this.rootView = rootView;
        this.promoCodeButton = promoCodeButton;
        this.promoCodeField = promoCodeField;
        this.statusLabel = statusLabel;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static PromoCodeBinding bind(@NonNull View rootView) {
        // Updated just before each lookup. If promoCodeButton and promoCodeField are found but
        // statusLabel is not, id ends as R.id.statusLabel, and that is the name reported.
        int id;
        missingId:
        {
            id = R.id.promoCodeButton;
            CustomMaterialButton promoCodeButton = ViewBindings.findChildViewById(rootView, R.id.promoCodeButton);
            if (promoCodeButton != null) {
                id = R.id.promoCodeField;
                // The EditText type is inferred from the variable, so the view carrying this id
                // must be an EditText or one of its subclasses.
                EditText promoCodeField = ViewBindings.findChildViewById(rootView, R.id.promoCodeField);
                if (promoCodeField != null) {
                    id = R.id.statusLabel;
                    CustomTextView statusLabel = ViewBindings.findChildViewById(rootView, R.id.statusLabel);
                    if (statusLabel != null) {
                        // Casting the root means a view that is not a ConstraintLayout throws
                        // ClassCastException here, even when all three children were found.
                        return new PromoCodeBinding((ConstraintLayout) rootView, promoCodeButton, promoCodeField, statusLabel);
                    }
                }
            }
        }
        // Reached only when some lookup returned null. The message names the view by its resource
        // name, for example package:id/statusLabel.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
