/*
 * Binds one product row: title, optional image, a price line, optional description and an
 * attributes button whose taps hand the item's full attribute list to the listener. The price line
 * comes from the first price's amount together with the sold-out text and flag, the attributes and
 * the currency symbol. The button shows only for nutrition attribute names, and it is restyled as
 * an outlined button only when the session theme's color string is valid.
 */
package adapteritems

import adapter.ItemBinder
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.core.content.ContextCompat
import app.binding.ProductItemBinding
import app.ordering.mapper.OrderingUtils
import app.text.hasText
import app.text.isValidColor
import app.text.loadImage
import app.text.setTextOrHide
import com.dalteza.fusionapplication.data.model.response.ordering.Price
import com.dalteza.fusionapplication.data.model.response.ordering.ProductAttribute
import com.dalteza.fusionapplication.utility.AppUiUtils
import com.london.fenchurch.R
import listener.RowClickListener

data class ProductInfoAdapterItem(
    val id: String,
    val title: String,
    val description: String?,
    val priceList: ArrayList<Price>,
    val currencySymbol: String,
    val soldOutText: String?,
    val imageUrl: String?,
    val attributes: ArrayList<ProductAttribute>,
    val isSoldOut: Boolean,
    val onProductAttributesClick: RowClickListener<ArrayList<ProductAttribute>>
) : ItemBinder<ProductItemBinding>() {
    override val layoutId: Int = R.layout.row_product_info
    override val itemKey: String = id

    override fun bindItem(viewBinding: ProductItemBinding, position: Int) {
        val context = viewBinding.root.context

        viewBinding.productTitleView.text = title

        viewBinding.productImageView.loadImage(imageUrl)
        // The image view is hidden whenever imageUrl has no text, but loadImage still receives the
        // value.
        viewBinding.productImageView.visibility = if (imageUrl.hasText()) View.VISIBLE else View.GONE

        // priceList must hold at least one entry, because first() throws on an empty list; later
        // prices are never shown.
        viewBinding.productPriceView.text = OrderingUtils.buildPriceText(
            priceList.first().amount, soldOutText, isSoldOut, attributes, currencySymbol, context
        )
        viewBinding.productDescriptionView.setTextOrHide(description)

        // the attributes button is only shown when a nutrition attribute is present
        viewBinding.productAttributesView.visibility = if (attributes.any {
                // For example, attributes named "weight" and "colour" give true through "weight",
                // so the button is visible; a list with only "colour" hides it.
                when (it.name) {
                    "total_calories", "weight", "total_carb", "total_fat", "total_protein" -> true
                    else -> false
                }
            }) View.VISIBLE else View.GONE

        // Each bind replaces the previous listener, so a recycled view always reports this item's
        // attributes, including those without nutrition names.
        viewBinding.productAttributesView.setOnClickListener(::handleAttributesClick)

        val primaryColor = AppUiUtils.getAppSession(context).themeModel.mobileDark
        // parseColor throws on strings it cannot read, so a failed check leaves the button with
        // its layout styling.
        if (primaryColor.isValidColor()) {
            val color = Color.parseColor(primaryColor)

            // colorize background and border with outlined button style and use primary color for text and drawable tint
            val outlinedButtonDrawable = viewBinding.productAttributesView.background as GradientDrawable
            // The cast above needs the layout background to be a GradientDrawable, or it throws
            // ClassCastException; 5dp and 1dp are converted to pixels for the current screen
            // density.
            AppUiUtils.setDrawableStyle(
                ContextCompat.getColor(context, R.color.white),
                outlinedButtonDrawable,
                color, AppUiUtils.dpToPx(5f, context),
                AppUiUtils.dpToPx(1f, context)
            )

            viewBinding.productAttributesView.setTextColor(color)
            // compoundDrawables has four slots that are null when empty, and ?. skips those;
            // SRC_IN keeps each drawable's shape but paints it in the theme color.
            viewBinding.productAttributesView.compoundDrawables.forEach {
                it?.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
            }
        }
    }

    override fun createBinding(view: View): ProductItemBinding {
        return ProductItemBinding.bind(view)
    }

    private fun handleAttributesClick(view: View) {
        onProductAttributesClick.invoke(attributes)
    }
}
