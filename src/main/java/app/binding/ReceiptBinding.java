/*
 * Binds a receipt layout rooted in a LinearLayoutCompat to its close button and three text views
 * for business number, vendor location and vendor name. bind is the only factory. It takes a view
 * the caller has inflated, resolves the four children once, and stores them in final fields. If a
 * child is missing, it throws NullPointerException naming the first missing id.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CustomTextView;
import com.london.fenchurch.R;

public final class ReceiptBinding implements ViewBinding {

    private final LinearLayoutCompat rootView;

    public final ImageView closeButton;

    public final CustomTextView businessNumber;

    public final CustomTextView vendorLocation;

    public final CustomTextView vendorName;

    /**
     * The parameters carry the layout-id names, such as closeBtn and receiptBusinessNumber; the
     * fields use shorter names.
     */
    private ReceiptBinding(LinearLayoutCompat rootView, ImageView closeBtn,
                           CustomTextView receiptBusinessNumber,
                           CustomTextView receiptVendorLocation,
                           CustomTextView receiptVendorName) {
        this.rootView = rootView;
        this.closeButton = closeBtn;
        this.businessNumber = receiptBusinessNumber;
        this.vendorLocation = receiptVendorLocation;
        this.vendorName = receiptVendorName;
    }

    public static ReceiptBinding bind(View rootView) {

        // The order is closeBtn, receiptBusinessNumber, receiptVendorLocation, receiptVendorName.
        // For example, a root with only closeBtn reports receiptBusinessNumber.
        int id = R.id.closeBtn;
        // A missing view leaves the block with its id kept for the error message.
        missingView:
        {
            ImageView closeBtn = ViewBindings.findChildViewById(rootView, id);
            if (closeBtn == null) {
                break missingView;
            }

            id = R.id.receiptBusinessNumber;
            CustomTextView receiptBusinessNumber = ViewBindings.findChildViewById(rootView, id);
            if (receiptBusinessNumber == null) {
                break missingView;
            }

            id = R.id.receiptVendorLocation;
            CustomTextView receiptVendorLocation = ViewBindings.findChildViewById(rootView, id);
            if (receiptVendorLocation == null) {
                break missingView;
            }

            id = R.id.receiptVendorName;
            CustomTextView receiptVendorName = ViewBindings.findChildViewById(rootView, id);
            if (receiptVendorName != null) {
                // The LinearLayoutCompat cast of the root runs only after all four lookups
                // succeed.
                return new ReceiptBinding((LinearLayoutCompat) rootView, closeBtn,
                        receiptBusinessNumber, receiptVendorLocation, receiptVendorName);
            }
        }
        // The message names the id left in place when the block was exited.
        String missingId = rootView.getResources().getResourceName(id);

        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public LinearLayoutCompat getRoot() {
        return rootView;
    }

}
