/*
 * Fills a receipt row with the vendor's name, address and contact text, and passes close-button
 * taps to the given callback.
 */
package receipt

import adapter.ItemBinder
import android.view.View
import app.binding.ReceiptBinding
import app.text.ViewUtils
import com.london.fenchurch.R

class ReceiptVendorInfoItem(
    private val vendorName: String?,
    private val vendorAddress: String?,
    private val vendorContact: String?,
    private val onClose: () -> Unit
) :
    ItemBinder<ReceiptBinding>() {
    override val layoutId: Int = R.layout.row_receipt_vendor_info
    /**
     * The key is a constant, so every instance of this item reports the same key.
     */
    override val itemKey: String = "vendor_info"
    override fun bindItem(viewBinding: ReceiptBinding, position: Int) {
        ViewUtils.bindText(viewBinding.vendorName, vendorName)
        ViewUtils.bindText(viewBinding.vendorLocation, vendorAddress)
        // The contact value is shown in the businessNumber view.
        ViewUtils.bindText(viewBinding.businessNumber, vendorContact)
        // Each bind replaces the listener on the reused view with this instance's callback.
        viewBinding.closeButton.setOnClickListener {
            onClose.invoke()
        }
    }

    override fun initializeBinding(view: View): ReceiptBinding = ReceiptBinding.bind(view)
}
