/*
 * Binds the view_submitted_visitor_details layout to typed fields: an arrow image, two
 * LinearLayouts (header and detailsContainer) and five CustomTextViews for the visitor label,
 * name, email, phone and company. inflateAttached inflates the layout, optionally adds it to a
 * parent, and passes the root to bind. bind checks nine children in a fixed order and returns a
 * binding only if every one exists. Otherwise it throws, naming the first id that was not found.
 * The ellipses image is among the nine required views even though the binding exposes no field for
 * it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CustomTextView;
import com.london.fenchurch.R;

public final class SubmittedVisitorDetailsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView arrowImage;

    @NonNull
    public final CustomTextView companyField;

    @NonNull
    public final LinearLayout detailsContainer;

    @NonNull
    public final CustomTextView emailField;

    @NonNull
    public final LinearLayout header;

    @NonNull
    public final CustomTextView nameField;

    @NonNull
    public final CustomTextView phoneField;

    @NonNull
    public final CustomTextView visitorLabel;

    /**
     * Several parameters share a type: arrowImage and ellipsesView are both ImageView,
     * detailsContainer and header are both LinearLayout, and five are CustomTextView. A reordered
     * call would compile but would assign the wrong views to fields.
     */
    private SubmittedVisitorDetailsBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView arrowImage, @NonNull CustomTextView companyField,
            @NonNull LinearLayout detailsContainer, @NonNull ImageView ellipsesView,
            @NonNull CustomTextView emailField, @NonNull LinearLayout header,
            @NonNull CustomTextView nameField, @NonNull CustomTextView phoneField,
            @NonNull CustomTextView visitorLabel) {
        this.rootView = rootView;
        this.arrowImage = arrowImage;
        this.companyField = companyField;
        this.detailsContainer = detailsContainer;
        this.emailField = emailField;
        this.header = header;
        this.nameField = nameField;
        this.phoneField = phoneField;
        this.visitorLabel = visitorLabel;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static SubmittedVisitorDetailsBinding bind(@NonNull View rootView) {
        // Holds the id of the current lookup. If arrowImage and companyField are found but
        // detailsContainer is not, id is R.id.detailsContainer at the throw.
        int id;
        missingId:
        {
            id = R.id.arrowImage;
            ImageView arrowImage = ViewBindings.findChildViewById(rootView, R.id.arrowImage);
            if (arrowImage != null) {
                id = R.id.companyField;
                CustomTextView companyField = ViewBindings.findChildViewById(rootView, R.id.companyField);
                if (companyField != null) {
                    id = R.id.detailsContainer;
                    LinearLayout detailsContainer = ViewBindings.findChildViewById(rootView, R.id.detailsContainer);
                    if (detailsContainer != null) {
                        id = R.id.ellipsesView;
                        // This view is required: its absence makes bind throw, just as a missing
                        // field-backed view would.
                        ImageView ellipsesView = ViewBindings.findChildViewById(rootView, R.id.ellipsesView);
                        if (ellipsesView != null) {
                            id = R.id.emailField;
                            CustomTextView emailField = ViewBindings.findChildViewById(rootView, R.id.emailField);
                            if (emailField != null) {
                                id = R.id.header;
                                // The view with the header id must be a LinearLayout, matching the
                                // field's type.
                                LinearLayout header = ViewBindings.findChildViewById(rootView, R.id.header);
                                if (header != null) {
                                    id = R.id.nameField;
                                    CustomTextView nameField = ViewBindings.findChildViewById(rootView, R.id.nameField);
                                    if (nameField != null) {
                                        id = R.id.phoneField;
                                        CustomTextView phoneField = ViewBindings.findChildViewById(rootView, R.id.phoneField);
                                        if (phoneField != null) {
                                            id = R.id.visitorLabel;
                                            CustomTextView visitorLabel = ViewBindings.findChildViewById(rootView, R.id.visitorLabel);
                                            if (visitorLabel != null) {
                                                // The root is cast to LinearLayout, so any other
                                                // root type fails with ClassCastException even after
                                                // all nine lookups succeed.
                                                return new SubmittedVisitorDetailsBinding((LinearLayout) rootView, arrowImage, companyField, detailsContainer, ellipsesView, emailField, header, nameField, phoneField, visitorLabel);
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
        // Only reachable when a lookup returned null, since the success path returns inside the
        // nested ifs.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static SubmittedVisitorDetailsBinding inflateAttached(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching, so the returned view is this layout's own root and not the
        // parent. Parent only supplies layout params.
        View root = inflater.inflate(R.layout.view_submitted_visitor_details, parent, false);
        // Attaching manually requires a non-null parent whenever attachToParent is true, because
        // addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
