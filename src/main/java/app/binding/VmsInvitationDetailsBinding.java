/*
 * Binds the fragment_vms_invitation_details layout, a LinearLayout root holding a footer cancel
 * button, a toolbar, a content container, an image header, reference and status labels, and four
 * icon rows for visit type, start time, end time and floor access. inflate and inflateAttached
 * inflate the layout and pass its root to bind. inflate covers the case with no parent that leaves
 * the root unattached. bind checks ten children in order and throws a NullPointerException naming
 * the first absent id. Otherwise it returns a binding whose nine public fields are all non-null.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.AdjustableImageHeaderView;
import com.dalteza.fusionapplication.customview.CbreToolbar;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.fusionapplication.customview.FooterButton;
import com.dalteza.fusionapplication.customview.HeaderWithIconView;
import com.london.fenchurch.R;

public final class VmsInvitationDetailsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final FooterButton cancelButton;

    @NonNull
    public final LinearLayout contentContainer;

    @NonNull
    public final HeaderWithIconView endTimeRow;

    @NonNull
    public final HeaderWithIconView floorAccessRow;

    @NonNull
    public final AdjustableImageHeaderView imageHeader;

    @NonNull
    public final CustomTextView referenceLabel;

    @NonNull
    public final HeaderWithIconView startTimeRow;

    @NonNull
    public final CustomTextView statusLabel;

    @NonNull
    public final HeaderWithIconView visitTypeRow;

    /**
     * Receives the toolbar found by bind along with the stored views. Four HeaderWithIconView
     * parameters and two CustomTextView parameters share types, so their order must match the call
     * in bind exactly, or rows would be bound to the wrong fields without any compile error.
     */
    private VmsInvitationDetailsBinding(@NonNull LinearLayout rootView,
            @NonNull FooterButton cancelButton, @NonNull CbreToolbar vmsInvitationDetailsToolbar,
            @NonNull LinearLayout contentContainer, @NonNull HeaderWithIconView endTimeRow,
            @NonNull HeaderWithIconView floorAccessRow, @NonNull AdjustableImageHeaderView imageHeader,
            @NonNull CustomTextView referenceLabel, @NonNull HeaderWithIconView startTimeRow,
            @NonNull CustomTextView statusLabel, @NonNull HeaderWithIconView visitTypeRow) {
        this.rootView = rootView;
        this.cancelButton = cancelButton;
        this.contentContainer = contentContainer;
        this.endTimeRow = endTimeRow;
        this.floorAccessRow = floorAccessRow;
        this.imageHeader = imageHeader;
        this.referenceLabel = referenceLabel;
        this.startTimeRow = startTimeRow;
        this.statusLabel = statusLabel;
        this.visitTypeRow = visitTypeRow;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static VmsInvitationDetailsBinding bind(@NonNull View rootView) {
        // Set just before each lookup. If the first four lookups succeed and floorAccessRow is
        // missing, id is R.id.floorAccessRow when control falls through to the throw.
        int id;
        missingId:
        {
            id = R.id.cancelButton;
            FooterButton cancelButton = ViewBindings.findChildViewById(rootView, R.id.cancelButton);
            if (cancelButton != null) {
                // The toolbar is looked up under the same toolbar id constant that
                // SettingRepository uses. A layout lacking it fails binding here, with this id
                // named in the message.
                id = R.id.cbre_toolbar_view;
                CbreToolbar vmsInvitationDetailsToolbar = ViewBindings.findChildViewById(rootView, R.id.cbre_toolbar_view);
                if (vmsInvitationDetailsToolbar != null) {
                    id = R.id.contentContainer;
                    LinearLayout contentContainer = ViewBindings.findChildViewById(rootView, R.id.contentContainer);
                    if (contentContainer != null) {
                        id = R.id.endTimeRow;
                        HeaderWithIconView endTimeRow = ViewBindings.findChildViewById(rootView, R.id.endTimeRow);
                        if (endTimeRow != null) {
                            id = R.id.floorAccessRow;
                            HeaderWithIconView floorAccessRow = ViewBindings.findChildViewById(rootView, R.id.floorAccessRow);
                            if (floorAccessRow != null) {
                                id = R.id.imageHeader;
                                // The view carrying the imageHeader id must be an
                                // AdjustableImageHeaderView, matching the variable's type.
                                AdjustableImageHeaderView imageHeader = ViewBindings.findChildViewById(rootView, R.id.imageHeader);
                                if (imageHeader != null) {
                                    id = R.id.referenceLabel;
                                    CustomTextView referenceLabel = ViewBindings.findChildViewById(rootView, R.id.referenceLabel);
                                    if (referenceLabel != null) {
                                        id = R.id.startTimeRow;
                                        HeaderWithIconView startTimeRow = ViewBindings.findChildViewById(rootView, R.id.startTimeRow);
                                        if (startTimeRow != null) {
                                            id = R.id.statusLabel;
                                            CustomTextView statusLabel = ViewBindings.findChildViewById(rootView, R.id.statusLabel);
                                            if (statusLabel != null) {
                                                id = R.id.visitTypeRow;
                                                HeaderWithIconView visitTypeRow = ViewBindings.findChildViewById(rootView, R.id.visitTypeRow);
                                                if (visitTypeRow != null) {
                                                    // Casting the root means a root that is not a
                                                    // LinearLayout throws ClassCastException even after
                                                    // all ten lookups succeed.
                                                    return new VmsInvitationDetailsBinding((LinearLayout) rootView, cancelButton, vmsInvitationDetailsToolbar, contentContainer, endTimeRow, floorAccessRow, imageHeader, referenceLabel, startTimeRow, statusLabel, visitTypeRow);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only after a null lookup. The recorded id is resolved to its qualified resource
        // name for the message.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static VmsInvitationDetailsBinding inflate(@NonNull LayoutInflater inflater) {
        // Equivalent to inflateAttached with no parent and no attachment. The root gets no layout
        // params from a parent until it is added somewhere.
        return inflateAttached(inflater, null, false);
    }

    @NonNull
    public static VmsInvitationDetailsBinding inflateAttached(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // With false passed, inflate returns this layout's root rather than the parent, which is
        // the view bind expects to search.
        View root = inflater.inflate(R.layout.fragment_vms_invitation_details, parent, false);
        // parent must be non-null when attachToParent is true, because addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
