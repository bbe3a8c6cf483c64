/*
 * Wraps the dialog_dallanex_reset_pin_confirmation layout: two buttons (btnCancel and
 * btnResetPin), a CardView named cvInvalidPIN, a progress bar and an error text view, all under a
 * LinearLayout root. inflateAttached inflates the layout, optionally adds it to a parent, and
 * passes the new root to bind. bind checks the five children in declaration order and builds the
 * binding only when every one is present. Otherwise it throws, naming the first missing id.
 * Callers then reach the views through the public fields and the root through getRoot.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CustomMaterialButton;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.london.fenchurch.R;

public final class ResetPinConfirmationBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final CustomMaterialButton btnCancel;

    @NonNull
    public final CustomMaterialButton btnResetPin;

    @NonNull
    public final CardView cvInvalidPIN;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final CustomTextView txtErrorNotification;

    private ResetPinConfirmationBinding(@NonNull LinearLayout rootView,
            @NonNull CustomMaterialButton btnCancel, @NonNull CustomMaterialButton btnResetPin,
            @NonNull CardView cvInvalidPIN, @NonNull ProgressBar progressBar,
            @NonNull CustomTextView txtErrorNotification) {
        this.rootView = rootView;
        this.btnCancel = btnCancel;
        this.btnResetPin = btnResetPin;
        this.cvInvalidPIN = cvInvalidPIN;
        this.progressBar = progressBar;
        this.txtErrorNotification = txtErrorNotification;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ResetPinConfirmationBinding bind(@NonNull View rootView) {
        // Tracks the id being searched for. If btnCancel and btnResetPin are found but
        // cvInvalidPIN is not, id was last set to R.id.cvInvalidPIN, so the exception names the
        // card and not a view that was checked earlier.
        int id;
        missingId:
        {
            id = R.id.btnCancel;
            CustomMaterialButton btnCancel = ViewBindings.findChildViewById(rootView, R.id.btnCancel);
            if (btnCancel != null) {
                id = R.id.btnResetPin;
                CustomMaterialButton btnResetPin = ViewBindings.findChildViewById(rootView, R.id.btnResetPin);
                if (btnResetPin != null) {
                    id = R.id.cvInvalidPIN;
                    CardView cvInvalidPIN = ViewBindings.findChildViewById(rootView, R.id.cvInvalidPIN);
                    if (cvInvalidPIN != null) {
                        id = R.id.progressBar;
                        ProgressBar progressBar = ViewBindings.findChildViewById(rootView, R.id.progressBar);
                        if (progressBar != null) {
                            id = R.id.txtErrorNotification;
                            CustomTextView txtErrorNotification = ViewBindings.findChildViewById(rootView, R.id.txtErrorNotification);
                            if (txtErrorNotification != null) {
                                // The cast requires the root to be a LinearLayout. Any other root
                                // type fails with ClassCastException after all five lookups
                                // succeed.
                                return new ResetPinConfirmationBinding((LinearLayout) rootView, btnCancel, btnResetPin, cvInvalidPIN, progressBar, txtErrorNotification);
                            }
                        }
                    }
                }
            }
        }
        // Only reachable after a null lookup, because a successful chain returns above.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ResetPinConfirmationBinding inflateAttached(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent false makes inflate return the layout's own root rather
        // than the parent, which is the view bind must search. Passing parent still lets the
        // root's layout params be generated for that parent.
        View root = inflater.inflate(R.layout.dialog_dallanex_reset_pin_confirmation, parent, false);
        // The root is added by hand so the returned binding still wraps the dialog layout. When
        // attachToParent is true, parent must be non-null, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
