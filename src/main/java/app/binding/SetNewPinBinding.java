/*
 * Inflates and binds a PIN-setting screen with two PIN entry fields, their layouts and labels, an
 * error message, a title, a description and a register button, plus a toolbar. inflate builds the
 * tree and passes it to bind, which resolves twelve children by ID in a fixed order and throws on
 * the first missing one. Seven of those children are kept as public fields. The toolbar, the two
 * TextInputLayouts and the confirmPin and new_pin labels are only checked for presence.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CbreToolbar;
import com.dalteza.fusionapplication.customview.CustomMaterialButton;
import com.dalteza.fusionapplication.customview.CustomRelativeLayout;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.london.fenchurch.R;

public final class SetNewPinBinding implements ViewBinding {
    @NonNull
    private final CustomRelativeLayout rootView;

    @NonNull
    public final CustomMaterialButton registerButton;

    @NonNull
    public final CustomTextView errorMessage;

    @NonNull
    public final TextInputEditText etConfirmPinEntry;

    @NonNull
    public final TextInputEditText etPinEntry;

    @NonNull
    public final CustomTextView newPinTitle;

    @NonNull
    public final CustomTextView pinVerificationDescription;

    /**
     * relativeLayout is a child found by R.id.relativeLayout inside the root. It is a different
     * view from rootView, which is a CustomRelativeLayout.
     */
    @NonNull
    public final RelativeLayout relativeLayout;

    /**
     * The constructor takes the root and all twelve children in the order bind passes them.
     * Swapping two arguments of the same type, such as two CustomTextViews, would still compile
     * but would bind the wrong views.
     */
    private SetNewPinBinding(@NonNull CustomRelativeLayout rootView,
                             @NonNull CustomMaterialButton registerButton,
                             @NonNull CbreToolbar cbreToolbarView,
                             @NonNull CustomTextView confirmPin,
                             @NonNull TextInputLayout confirmPinLayout,
                             @NonNull CustomTextView errorMessage,
                             @NonNull TextInputEditText etConfirmPinEntry,
                             @NonNull TextInputEditText etPinEntry,
                             @NonNull CustomTextView newPin,
                             @NonNull CustomTextView newPinTitle,
                             @NonNull TextInputLayout pinEntryLayout,
                             @NonNull CustomTextView pinVerificationDescription,
                             @NonNull RelativeLayout relativeLayout) {
        this.rootView = rootView;
        this.registerButton = registerButton;
        this.errorMessage = errorMessage;
        this.etConfirmPinEntry = etConfirmPinEntry;
        this.etPinEntry = etPinEntry;
        this.newPinTitle = newPinTitle;
        this.pinVerificationDescription = pinVerificationDescription;
        this.relativeLayout = relativeLayout;
    }

    @Override
    @NonNull
    public CustomRelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SetNewPinBinding inflate(@NonNull LayoutInflater inflater,
                                           @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false lets parent, if given, provide layout parameters
        // without adding the view. The addView call below then needs a non-null parent whenever
        // attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_dallanex_set_new_pin, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SetNewPinBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup first writes its ID into id, so a break exits the block with the failing ID.
        // If btnRegister through etConfirmPinEntry are found but etPinEntry is not, id is
        // R.id.etPinEntry and the exception names that view.
        missingId: {
            id = R.id.btnRegister;
            CustomMaterialButton registerButton = ViewBindings.findChildViewById(rootView, id);
            if (registerButton == null) {
                break missingId;
            }

            id = R.id.cbre_toolbar_view;
            CbreToolbar cbreToolbarView = ViewBindings.findChildViewById(rootView, id);
            if (cbreToolbarView == null) {
                break missingId;
            }

            id = R.id.confirmPin;
            // confirmPin is a text label separate from the confirmPinLayout input wrapper, and
            // both are required.
            CustomTextView confirmPin = ViewBindings.findChildViewById(rootView, id);
            if (confirmPin == null) {
                break missingId;
            }

            id = R.id.confirmPinLayout;
            TextInputLayout confirmPinLayout = ViewBindings.findChildViewById(rootView, id);
            if (confirmPinLayout == null) {
                break missingId;
            }

            id = R.id.errorMessage;
            CustomTextView errorMessage = ViewBindings.findChildViewById(rootView, id);
            if (errorMessage == null) {
                break missingId;
            }

            id = R.id.etConfirmPinEntry;
            TextInputEditText etConfirmPinEntry = ViewBindings.findChildViewById(rootView, id);
            if (etConfirmPinEntry == null) {
                break missingId;
            }

            id = R.id.etPinEntry;
            TextInputEditText etPinEntry = ViewBindings.findChildViewById(rootView, id);
            if (etPinEntry == null) {
                break missingId;
            }

            // This lookup uses the ID new_pin, while the title next to it uses newPinTitle. Both
            // must exist in the layout.
            id = R.id.new_pin;
            CustomTextView newPin = ViewBindings.findChildViewById(rootView, id);
            if (newPin == null) {
                break missingId;
            }

            id = R.id.newPinTitle;
            CustomTextView newPinTitle = ViewBindings.findChildViewById(rootView, id);
            if (newPinTitle == null) {
                break missingId;
            }

            id = R.id.pinEntryLayout;
            TextInputLayout pinEntryLayout = ViewBindings.findChildViewById(rootView, id);
            if (pinEntryLayout == null) {
                break missingId;
            }

            id = R.id.pinVerificationDescription;
            CustomTextView pinVerificationDescription = ViewBindings.findChildViewById(rootView, id);
            if (pinVerificationDescription == null) {
                break missingId;
            }

            id = R.id.relativeLayout;
            RelativeLayout relativeLayout = ViewBindings.findChildViewById(rootView, id);
            if (relativeLayout == null) {
                break missingId;
            }

            // This is reached only after all twelve lookups succeed. The root must be a
            // CustomRelativeLayout or the cast throws ClassCastException.
            return new SetNewPinBinding((CustomRelativeLayout) rootView, registerButton, cbreToolbarView,
                    confirmPin, confirmPinLayout, errorMessage, etConfirmPinEntry, etPinEntry, newPin,
                    newPinTitle, pinEntryLayout, pinVerificationDescription, relativeLayout);
        }
        // getResourceName converts the failing ID to its full resource name for the message. It
        // throws Resources.NotFoundException if the ID cannot be resolved.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
