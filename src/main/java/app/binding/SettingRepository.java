/*
 * Binds the fragment_loading_bay_request layout to typed fields. These include a header image,
 * three icon rows, a section header, description and warning labels, a divider, a scroll view, a
 * form container, nine form fields and a submit button. inflate and inflateAttached inflate that
 * layout and hand its root to bind. bind looks up twenty-three children one after another: the
 * twenty-two stored in fields plus a toolbar. It constructs the binding only when every lookup
 * succeeds. The first missing view stops the chain and causes a NullPointerException that names
 * its resource.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.AdjustableImageHeaderView;
import com.dalteza.fusionapplication.customview.CbreToolbar;
import com.dalteza.fusionapplication.customview.CustomMaterialButton;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.fusionapplication.customview.HeaderWithIconView;
import com.dalteza.fusionapplication.customview.InfoLabelView;
import com.dalteza.fusionapplication.customview.ListSectionHeaderView;
import com.dalteza.fusionapplication.customview.formfields.DateFormFieldView;
import com.dalteza.fusionapplication.customview.formfields.MultiLineTextFormFieldView;
import com.dalteza.fusionapplication.customview.formfields.SelectionFormFieldView;
import com.dalteza.fusionapplication.customview.formfields.SingleLineTextFormFieldView;
import com.london.fenchurch.R;

public final class SettingRepository implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final DateFormFieldView accessDateField;

    @NonNull
    public final SelectionFormFieldView arrivalTimeField;

    @NonNull
    public final InfoLabelView arrivalTimeInfo;

    @NonNull
    public final SelectionFormFieldView buildingField;

    @NonNull
    public final HeaderWithIconView buildingInfoRow;

    @NonNull
    public final MultiLineTextFormFieldView commentsField;

    @NonNull
    public final SingleLineTextFormFieldView companyField;

    @NonNull
    public final CustomTextView descriptionHeader;

    @NonNull
    public final CustomTextView descriptionLabel;

    /**
     * Typed as plain View, so any kind of view carrying the divider id satisfies the lookup in
     * bind.
     */
    @NonNull
    public final View divider;

    @NonNull
    public final SelectionFormFieldView floorNumberField;

    /**
     * A nested LinearLayout that is separate from rootView. getRoot returns the outer root, not
     * this container.
     */
    @NonNull
    public final LinearLayout formContainer;

    @NonNull
    public final HeaderWithIconView heightLimitRow;

    @NonNull
    public final AdjustableImageHeaderView imageHeaderView;

    @NonNull
    public final HeaderWithIconView openingHoursRow;

    @NonNull
    public final SingleLineTextFormFieldView registrationNumberField;

    @NonNull
    public final ScrollView scrollView;

    @NonNull
    public final ListSectionHeaderView sectionHeaderView;

    @NonNull
    public final SingleLineTextFormFieldView shopNumberField;

    @NonNull
    public final CustomMaterialButton submitBtn;

    @NonNull
    public final SelectionFormFieldView vehicleDetailsField;

    @NonNull
    public final InfoLabelView warningLabelView;

    /**
     * Also receives the toolbar that bind requires. Several neighbouring parameters share a type:
     * four SelectionFormFieldView, three SingleLineTextFormFieldView, three HeaderWithIconView,
     * two InfoLabelView and two CustomTextView. A swapped argument in the call at the end of bind
     * would still compile but would bind the wrong views to fields.
     */
    private SettingRepository(@NonNull LinearLayout rootView, @NonNull DateFormFieldView accessDateField,
            @NonNull SelectionFormFieldView arrivalTimeField, @NonNull InfoLabelView arrivalTimeInfo,
            @NonNull SelectionFormFieldView buildingField, @NonNull HeaderWithIconView buildingInfoRow,
            @NonNull CbreToolbar cbreToolbarView, @NonNull MultiLineTextFormFieldView commentsField,
            @NonNull SingleLineTextFormFieldView companyField, @NonNull CustomTextView descriptionHeader,
            @NonNull CustomTextView descriptionLabel, @NonNull View divider,
            @NonNull SelectionFormFieldView floorNumberField,
            @NonNull LinearLayout formContainer, @NonNull HeaderWithIconView heightLimitRow,
            @NonNull AdjustableImageHeaderView imageHeaderView, @NonNull HeaderWithIconView openingHoursRow,
            @NonNull SingleLineTextFormFieldView registrationNumberField, @NonNull ScrollView scrollView,
            @NonNull ListSectionHeaderView sectionHeaderView,
            @NonNull SingleLineTextFormFieldView shopNumberField, @NonNull CustomMaterialButton submitBtn,
            @NonNull SelectionFormFieldView vehicleDetailsField,
            @NonNull InfoLabelView warningLabelView) {
        this.rootView = rootView;
        this.accessDateField = accessDateField;
        this.arrivalTimeField = arrivalTimeField;
        this.arrivalTimeInfo = arrivalTimeInfo;
        this.buildingField = buildingField;
        this.buildingInfoRow = buildingInfoRow;
        this.commentsField = commentsField;
        this.companyField = companyField;
        this.descriptionHeader = descriptionHeader;
        this.descriptionLabel = descriptionLabel;
        this.divider = divider;
        this.floorNumberField = floorNumberField;
        this.formContainer = formContainer;
        this.heightLimitRow = heightLimitRow;
        this.imageHeaderView = imageHeaderView;
        this.openingHoursRow = openingHoursRow;
        this.registrationNumberField = registrationNumberField;
        this.scrollView = scrollView;
        this.sectionHeaderView = sectionHeaderView;
        this.shopNumberField = shopNumberField;
        this.submitBtn = submitBtn;
        this.vehicleDetailsField = vehicleDetailsField;
        this.warningLabelView = warningLabelView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static SettingRepository bind(@NonNull View rootView) {
        // Records the id of the lookup in progress. Each assignment comes right before its lookup,
        // so when a lookup returns null, control drops through every enclosing if to the throw
        // with id still naming that view.
        int id;
        missingId:
        {
            // Lookups run in the same order as the constructor parameters. The first absent view
            // decides the error, so with both accessDateField and buildingField missing, only
            // accessDateField is reported.
            id = R.id.accessDateField;
            // findChildViewById returns null when no child under rootView carries the id. The
            // result type comes from the variable, so the found view must be a DateFormFieldView.
            DateFormFieldView accessDateField = ViewBindings.findChildViewById(rootView, R.id.accessDateField);
            if (accessDateField != null) {
                id = R.id.arrivalTimeField;
                SelectionFormFieldView arrivalTimeField = ViewBindings.findChildViewById(rootView, R.id.arrivalTimeField);
                if (arrivalTimeField != null) {
                    id = R.id.arrivalTimeInfo;
                    InfoLabelView arrivalTimeInfo = ViewBindings.findChildViewById(rootView, R.id.arrivalTimeInfo);
                    if (arrivalTimeInfo != null) {
                        id = R.id.buildingField;
                        SelectionFormFieldView buildingField = ViewBindings.findChildViewById(rootView, R.id.buildingField);
                        if (buildingField != null) {
                            id = R.id.buildingInfoRow;
                            HeaderWithIconView buildingInfoRow = ViewBindings.findChildViewById(rootView, R.id.buildingInfoRow);
                            if (buildingInfoRow != null) {
                                // The toolbar is part of the required set. A layout without a view
                                // carrying this id fails to bind here, with the toolbar id named
                                // in the message.
                                id = R.id.cbre_toolbar_view;
                                CbreToolbar cbreToolbarView = ViewBindings.findChildViewById(rootView, R.id.cbre_toolbar_view);
                                if (cbreToolbarView != null) {
                                    id = R.id.commentsField;
                                    MultiLineTextFormFieldView commentsField = ViewBindings.findChildViewById(rootView, R.id.commentsField);
                                    if (commentsField != null) {
                                        id = R.id.companyField;
                                        SingleLineTextFormFieldView companyField = ViewBindings.findChildViewById(rootView, R.id.companyField);
                                        if (companyField != null) {
                                            id = R.id.descriptionHeader;
                                            CustomTextView descriptionHeader = ViewBindings.findChildViewById(rootView, R.id.descriptionHeader);
                                            if (descriptionHeader != null) {
                                                id = R.id.descriptionLabel;
                                                CustomTextView descriptionLabel = ViewBindings.findChildViewById(rootView, R.id.descriptionLabel);
                                                if (descriptionLabel != null) {
                                                    id = R.id.divider;
                                                    // Unlike the other lookups, this one accepts any
                                                    // View subclass because the variable is typed View.
                                                    View divider = ViewBindings.findChildViewById(rootView, R.id.divider);
                                                    if (divider != null) {
                                                        id = R.id.floorNumberField;
                                                        SelectionFormFieldView floorNumberField = ViewBindings.findChildViewById(rootView, R.id.floorNumberField);
                                                        if (floorNumberField != null) {
                                                            id = R.id.formContainer;
                                                            // A view of this id that is not a LinearLayout would
                                                            // fail the cast inside the generic lookup rather
                                                            // than returning null.
                                                            LinearLayout formContainer = ViewBindings.findChildViewById(rootView, R.id.formContainer);
                                                            if (formContainer != null) {
                                                                id = R.id.heightLimitRow;
                                                                HeaderWithIconView heightLimitRow = ViewBindings.findChildViewById(rootView, R.id.heightLimitRow);
                                                                if (heightLimitRow != null) {
                                                                    id = R.id.imageHeaderView;
                                                                    AdjustableImageHeaderView imageHeaderView = ViewBindings.findChildViewById(rootView, R.id.imageHeaderView);
                                                                    if (imageHeaderView != null) {
                                                                        id = R.id.openingHoursRow;
                                                                        HeaderWithIconView openingHoursRow = ViewBindings.findChildViewById(rootView, R.id.openingHoursRow);
                                                                        if (openingHoursRow != null) {
                                                                            id = R.id.registrationNumberField;
                                                                            SingleLineTextFormFieldView registrationNumberField = ViewBindings.findChildViewById(rootView, R.id.registrationNumberField);
                                                                            // Reaching this point means sixteen lookups have
                                                                            // succeeded, from accessDateField through
                                                                            // registrationNumberField. Seven remain before the
                                                                            // binding can be built.
                                                                            if (registrationNumberField != null) {
                                                                                // This id is resolved through co.rallaro.sdk.R rather
                                                                                // than the app's R, so the scroll view must carry
                                                                                // the id that class defines. Both the recorded id
                                                                                // and the lookup use the same constant, so the error
                                                                                // message stays accurate.
                                                                                id = co.rallaro.sdk.R.id.scrollView;
                                                                                ScrollView scrollView = ViewBindings.findChildViewById(rootView, co.rallaro.sdk.R.id.scrollView);
                                                                                if (scrollView != null) {
                                                                                    id = R.id.sectionHeaderView;
                                                                                    // Checked after the scroll view. If both the scroll
                                                                                    // view and this header are missing, the scroll
                                                                                    // view's id is reported, because its lookup runs
                                                                                    // first.
                                                                                    ListSectionHeaderView sectionHeaderView = ViewBindings.findChildViewById(rootView, R.id.sectionHeaderView);
                                                                                    if (sectionHeaderView != null) {
                                                                                        id = R.id.shopNumberField;
                                                                                        SingleLineTextFormFieldView shopNumberField = ViewBindings.findChildViewById(rootView, R.id.shopNumberField);
                                                                                        if (shopNumberField != null) {
                                                                                            id = R.id.submitBtn;
                                                                                            CustomMaterialButton submitBtn = ViewBindings.findChildViewById(rootView, R.id.submitBtn);
                                                                                            if (submitBtn != null) {
                                                                                                id = R.id.vehicleDetailsField;
                                                                                                SelectionFormFieldView vehicleDetailsField = ViewBindings.findChildViewById(rootView, R.id.vehicleDetailsField);
                                                                                                if (vehicleDetailsField != null) {
                                                                                                    id = R.id.warningLabelView;
                                                                                                    InfoLabelView warningLabelView = ViewBindings.findChildViewById(rootView, R.id.warningLabelView);
                                                                                                    if (warningLabelView != null) {
                                                                                                        // The root must be a LinearLayout, or the cast
                                                                                                        // throws ClassCastException even after all
                                                                                                        // twenty-three lookups succeed. The arguments follow
                                                                                                        // the constructor's parameter order exactly, with
                                                                                                        // the toolbar passed between buildingInfoRow and
                                                                                                        // commentsField.
                                                                                                        return new SettingRepository((LinearLayout) rootView, accessDateField, arrivalTimeField, arrivalTimeInfo, buildingField, buildingInfoRow, cbreToolbarView, commentsField, companyField, descriptionHeader, descriptionLabel, divider, floorNumberField, formContainer, heightLimitRow, imageHeaderView, openingHoursRow, registrationNumberField, scrollView, sectionHeaderView, shopNumberField, submitBtn, vehicleDetailsField, warningLabelView);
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
            }
        }
        // Reached only when a lookup returned null. getResourceName resolves the recorded id,
        // whichever R class defined it, to a name of the form package:id/entry.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static SettingRepository inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attachment. The root receives no parent-specific layout
        // params until it is later added to a hierarchy.
        return inflateAttached(inflater, null, false);
    }

    @NonNull
    public static SettingRepository inflateAttached(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The false argument makes inflate return the layout's own root rather than the parent, so
        // bind searches the request form. Parent, when given, still shapes the root's layout
        // params.
        View root = inflater.inflate(R.layout.fragment_loading_bay_request, parent, false);
        // parent must be non-null when attachToParent is true, because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
