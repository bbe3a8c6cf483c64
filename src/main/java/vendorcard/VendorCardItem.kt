/*
 * Binds one vendor row by looking up its views on the root, because its binding only wraps that
 * root view. setTextOrHide fills or hides each text view, and the banner is loaded from its URL.
 * The root's click listener reports vendorId each time the row is tapped.
 */
package vendorcard

import adapter.ItemBinder
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import app.text.loadImage
import app.text.setTextOrHide
import com.dalteza.fusionapplication.data.model.response.OpenCloseTime
import com.london.fenchurch.R
import listener.RowClickListener

/**
 * A vendor in the food and beverage list: banner, name, serving heading, location and whether it
 * is open; a tap hands the vendor's id to onVendorClick.
 */
open class VendorCardItem(
    val vendorId: String,
    val vendorName: String?,
    val vendorLocation: String?,
    val vendorHeading: String?,
    val isOpen: Boolean,
    val bannerImgUrl: String?,
    val category: String?,
    val openingHours: Map<String, OpenCloseTime>?,
    val onVendorClick: RowClickListener<String>
) : ItemBinder<ViewBinding>() {
    override val layoutId get() = R.layout.row_vendor_card
    /**
     * itemKey is the vendor id, so two items for the same vendor share a key.
     */
    override val itemKey get() = vendorId

    override fun createBinding(view: View) = ViewBinding { view }

    override fun bindItem(viewBinding: ViewBinding, position: Int) = with(viewBinding.root) {
        findViewById<ImageView>(R.id.vendorBannerView).loadImage(bannerImgUrl)
        findViewById<TextView>(R.id.vendorNameView).setTextOrHide(vendorName)
        findViewById<TextView>(R.id.vendorHeadingView).setTextOrHide(vendorHeading)
        findViewById<TextView>(R.id.vendorLocationView).setTextOrHide(vendorLocation)
        // An open vendor passes null, which hides the status view, while a closed one shows the
        // closed text.
        findViewById<TextView>(R.id.vendorStatusView).setTextOrHide(if (isOpen) null else context.getString(R.string.common_closed))
        setOnClickListener { onVendorClick(vendorId) }
    }
}
