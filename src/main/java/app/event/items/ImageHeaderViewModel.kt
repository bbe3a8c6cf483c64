/*
 * Recycler row that shows an image header. bindView passes the title, subtitle and image URL to
 * the header view and sets the big text size. The title also serves as the view type.
 */
package app.event.items

import adapter.ItemBinder
import android.view.View
import app.binding.AdjustableHeaderBinding
import com.dalteza.fusionapplication.customview.AdjustableImageHeaderView
import com.london.fenchurch.R

data class ImageHeaderViewModel(
    val title: String?,
    val subtitle: String?,
    val imageUrl: String?,
) : ItemBinder<AdjustableHeaderBinding>() {

    /**
     * A null title gives an empty view type, so every untitled header shares one type.
     */
    override var viewType = title ?: ""
    override val layoutId: Int = R.layout.item_image_header

    override fun bindView(viewBinding: AdjustableHeaderBinding, position: Int) {
        with(viewBinding) {
            eventDetailsHeader.setHeaderImageUrl(
                title, subtitle,
                imageUrl
            )
            eventDetailsHeader.setTextSize(AdjustableImageHeaderView.ImageHeaderTextSize.BIG)
        }
    }

    override fun createBinding(view: View) = AdjustableHeaderBinding.bind(view)
}
