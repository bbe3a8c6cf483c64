/*
 * Shows a plain title header row. bindItem casts to SingleTextBinding and sets the title text in
 * the theme's light colour, read from app config.
 */
package app.cart.addon

import android.view.View
import androidx.viewbinding.ViewBinding
import adapter.ItemBinder
import com.dalteza.fusionapplication.data.model.ThemeModel
import com.dalteza.fusionapplication.utility.AppUiUtils.getCbreConfig
import com.london.fenchurch.R
import app.binding.SingleTextBinding

/**
 * ItemBinder for a simple header section
 */
data class ProductHeaderAdapterItem(private val title: String) : ItemBinder<ViewBinding>() {

    override val layoutId = R.layout.row_product_header

    /**
     * The title itself is used as the view model name, so it differs for each header.
     */
    override val viewModelName = title

    override fun bindItem(binding: ViewBinding, position: Int) {
        (binding as SingleTextBinding).bindProductHeader(position)
    }

    override fun createBinding(view: View) = SingleTextBinding.bind(view)

    /**
     * Binds the view to the ViewBinding object
     */
    fun SingleTextBinding.bindProductHeader(position: Int) {
        // The theme is read again on every bind, not cached.
        val themeModel: ThemeModel = getCbreConfig(root.context).theme
        textView.setTextColor(themeModel.lightColor)
        textView.text = title
    }

}
