/*
 * Connects a registration screen's layout to typed view references. inflate builds the layout
 * detached, adds it to parent when asked, and hands the new root to bind. bind looks up ten
 * required child ids in a fixed order. If all are found it casts the root to LinearLayout and
 * builds the binding; otherwise it throws an exception naming the first id that was absent. The
 * binding keeps no other state, and its public fields never change after bind returns.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CbreToolbar;
import com.dalteza.fusionapplication.customview.CustomEditText;
import com.dalteza.fusionapplication.customview.CustomMaterialButton;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.fusionapplication.customview.InfoLabelView;
import com.london.fenchurch.R;

public final class GallagherRegisterBinding implements ViewBinding {
    /**
     * Typed as LinearLayout to match the cast in bind, so a layout whose top element is any other
     * view class fails there with ClassCastException.
     */
    private final LinearLayout rootView;

    public final CustomTextView openSettingsButton;

    public final CustomMaterialButton registerAccessButton;

    public final CustomMaterialButton troubleRegisteringButton;

    public final CbreToolbar toolbar;

    public final CustomEditText pinEntryField;

    public final LinearLayout lockScreenWarning;

    public final CustomTextView phoneExplanation;

    public final InfoLabelView warningLabelView;

    /**
     * Only bind calls this, and only after every lookup has succeeded, so none of the stored
     * fields can be null.
     */
    private GallagherRegisterBinding(LinearLayout rootView,
            CustomTextView openSettingsButton,
            CustomMaterialButton registerAccessButton,
            CustomMaterialButton troubleRegisteringButton, CbreToolbar toolbar,
            CustomEditText pinEntryField, ImageView dallanexDoor,
            LinearLayout lockScreenWarning, CustomTextView phoneExplanation,
            ScrollView scrollView, InfoLabelView warningLabelView) {
        this.rootView = rootView;
        this.openSettingsButton = openSettingsButton;
        this.registerAccessButton = registerAccessButton;
        this.troubleRegisteringButton = troubleRegisteringButton;
        this.toolbar = toolbar;
        this.pinEntryField = pinEntryField;
        this.lockScreenWarning = lockScreenWarning;
        this.phoneExplanation = phoneExplanation;
        this.warningLabelView = warningLabelView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflating with attachToRoot false makes the inflater return the layout's own root, which
     * bind needs, while parent still supplies the root's layout params; attaching is then done by
     * addView.
     */
    public static GallagherRegisterBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_gallagher_register, parent, false);
        // parent may be null only when attachToParent is false, because addView on a null parent
        // fails before bind runs.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Lookups stop at the first missing view, so if both btnOpenSettings and etPinEntry were
     * absent, the exception would name btnOpenSettings and say nothing about etPinEntry.
     */
    public static GallagherRegisterBinding bind(View rootView) {
        int id;
        // A missing view leaves the block with its id set for the error message.
        missingId: {
            id = R.id.btnOpenSettings;
            CustomTextView openSettingsButton = ViewBindings.findChildViewById(rootView, id);
            if (openSettingsButton == null) {
                break missingId;
            }

            id = R.id.btnRegisterAccess;
            CustomMaterialButton registerAccessButton = ViewBindings.findChildViewById(rootView, id);
            if (registerAccessButton == null) {
                break missingId;
            }

            id = R.id.btnTroubleRegistering;
            CustomMaterialButton troubleRegisteringButton = ViewBindings.findChildViewById(rootView, id);
            if (troubleRegisteringButton == null) {
                break missingId;
            }

            id = R.id.cbre_toolbar_view;
            CbreToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.etPinEntry;
            CustomEditText pinEntryField = ViewBindings.findChildViewById(rootView, id);
            if (pinEntryField == null) {
                break missingId;
            }

            // The image view is required as well, so a layout without it makes bind throw.
            id = R.id.dallanexDoor;
            ImageView dallanexDoor = ViewBindings.findChildViewById(rootView, id);
            if (dallanexDoor == null) {
                break missingId;
            }

            id = R.id.lockScreenWarning;
            LinearLayout lockScreenWarning = ViewBindings.findChildViewById(rootView, id);
            if (lockScreenWarning == null) {
                break missingId;
            }

            id = R.id.phoneExplanation;
            CustomTextView phoneExplanation = ViewBindings.findChildViewById(rootView, id);
            if (phoneExplanation == null) {
                break missingId;
            }

            // This id comes from co.rallaro.sdk.R, not the app's R, so the layout's scroll view must
            // carry that library's id or bind fails here.
            id = co.rallaro.sdk.R.id.scrollView;
            ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = R.id.warningLabelView;
            InfoLabelView warningLabelView = ViewBindings.findChildViewById(rootView, id);
            if (warningLabelView == null) {
                break missingId;
            }

            // The cast runs after all ten lookups, so a root of the wrong class is only detected
            // once every child exists, and it raises ClassCastException rather than the
            // missing-view error.
            return new GallagherRegisterBinding((LinearLayout) rootView, openSettingsButton,
                    registerAccessButton, troubleRegisteringButton, toolbar, pinEntryField,
                    dallanexDoor, lockScreenWarning, phoneExplanation, scrollView, warningLabelView);
        }
        // This is reached only through a break. getResourceName expands the id to its
        // package:type/entry form, so a missing PIN field yields a message ending in
        // ":id/etPinEntry".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
