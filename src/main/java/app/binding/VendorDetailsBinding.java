/*
 * Connects the bottom_sheet_vendor_details layout, rooted in a ScrollView, to typed references for
 * the vendor's name, description, location and delivery texts, opening-hours list, external links
 * view and close button. inflate creates the view detached, optionally adds it to parent, and
 * passes it to bind. bind requires thirteen ids, including structural views such as the divider
 * and the two guidelines, and checks them in a fixed order. It throws naming the first missing id;
 * otherwise it casts the root and builds the binding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CustomRecyclerView;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.fusionapplication.customview.ExternalLinksView;
import com.london.fenchurch.R;

public final class VendorDetailsBinding implements ViewBinding {
    /**
     * ScrollView to match the cast in bind; a layout with any other root class fails there.
     */
    private final ScrollView rootView;

    public final ExternalLinksView externalLinksView;

    public final CustomTextView vendorDeliveryDetails;

    public final CustomTextView vendorDescription;

    /**
     * Bound from the id vendorDetailsClose, so renaming that id in the layout breaks bind even
     * though the field name differs.
     */
    public final ImageView closeButton;

    /**
     * Bound from the id vendorLocation.
     */
    public final CustomTextView vendorLocationView;

    /**
     * Bound from the id vendorLocationName.
     */
    public final CustomTextView vendorLocationNameView;

    public final CustomTextView vendorNameView;

    /**
     * Bound from the id vendorOpeningHours rather than a name matching the field.
     */
    public final CustomRecyclerView openingHoursList;

    /**
     * Only bind calls this, with all thirteen views found, so none of the stored fields is null.
     */
    private VendorDetailsBinding(ScrollView rootView, View divider,
            Guideline endGuideline, ExternalLinksView externalLinksView,
            LinearLayout locationContainer, CustomTextView openingHoursTitle,
            Guideline startGuideline, CustomTextView vendorDeliveryDetails,
            CustomTextView vendorDescription, ImageView closeButton,
            CustomTextView vendorLocationView,
            CustomTextView vendorLocationNameView,
            CustomTextView vendorNameView,
            CustomRecyclerView openingHoursList) {
        this.rootView = rootView;
        this.externalLinksView = externalLinksView;
        this.vendorDeliveryDetails = vendorDeliveryDetails;
        this.vendorDescription = vendorDescription;
        this.closeButton = closeButton;
        this.vendorLocationView = vendorLocationView;
        this.vendorLocationNameView = vendorLocationNameView;
        this.vendorNameView = vendorNameView;
        this.openingHoursList = openingHoursList;
    }

    @Override
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * attachToRoot is false so the inflater returns the ScrollView root itself; when
     * attachToParent is true, parent must be non-null or addView fails.
     */
    public static VendorDetailsBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.bottom_sheet_vendor_details, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Lookups run in the order below and stop at the first gap. The divider is checked first and
     * endGuideline second, so a layout missing both endGuideline and vendorName reports
     * endGuideline.
     */
    public static VendorDetailsBinding bind(View rootView) {
        int id;
        // A missing view leaves the block with its id set for the error message.
        missingId: {
            id = R.id.divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.endGuideline;
            // Guideline is a View subclass, so it is found by id like any other child and must
            // carry its id in the layout.
            Guideline endGuideline = ViewBindings.findChildViewById(rootView, id);
            if (endGuideline == null) {
                break missingId;
            }

            id = R.id.externalLinksView;
            ExternalLinksView externalLinksView = ViewBindings.findChildViewById(rootView, id);
            if (externalLinksView == null) {
                break missingId;
            }

            id = R.id.locationContainer;
            LinearLayout locationContainer = ViewBindings.findChildViewById(rootView, id);
            if (locationContainer == null) {
                break missingId;
            }

            id = R.id.openingHoursTitle;
            CustomTextView openingHoursTitle = ViewBindings.findChildViewById(rootView, id);
            if (openingHoursTitle == null) {
                break missingId;
            }

            id = R.id.startGuideline;
            Guideline startGuideline = ViewBindings.findChildViewById(rootView, id);
            if (startGuideline == null) {
                break missingId;
            }

            id = R.id.vendorDeliveryDetails;
            CustomTextView vendorDeliveryDetails = ViewBindings.findChildViewById(rootView, id);
            if (vendorDeliveryDetails == null) {
                break missingId;
            }

            id = R.id.vendorDescription;
            CustomTextView vendorDescription = ViewBindings.findChildViewById(rootView, id);
            if (vendorDescription == null) {
                break missingId;
            }

            id = R.id.vendorDetailsClose;
            ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.vendorLocation;
            CustomTextView vendorLocationView = ViewBindings.findChildViewById(rootView, id);
            if (vendorLocationView == null) {
                break missingId;
            }

            id = R.id.vendorLocationName;
            CustomTextView vendorLocationNameView = ViewBindings.findChildViewById(rootView, id);
            if (vendorLocationNameView == null) {
                break missingId;
            }

            id = R.id.vendorName;
            CustomTextView vendorNameView = ViewBindings.findChildViewById(rootView, id);
            if (vendorNameView == null) {
                break missingId;
            }

            id = R.id.vendorOpeningHours;
            CustomRecyclerView openingHoursList = ViewBindings.findChildViewById(rootView, id);
            if (openingHoursList == null) {
                break missingId;
            }

            // The ScrollView cast runs after every lookup, so a missing child is always reported
            // before a wrong root type.
            return new VendorDetailsBinding((ScrollView) rootView, divider, endGuideline,
                    externalLinksView, locationContainer, openingHoursTitle, startGuideline,
                    vendorDeliveryDetails, vendorDescription, closeButton, vendorLocationView,
                    vendorLocationNameView, vendorNameView, openingHoursList);
        }
        // A missing close icon yields a message ending in ":id/vendorDetailsClose", which is the
        // layout id and not the field name closeButton.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
