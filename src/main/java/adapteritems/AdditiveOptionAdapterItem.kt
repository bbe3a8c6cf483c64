/*
 * Renders one quantity stepper row for an additive option and reports each change of the amount,
 * with the option id, to onAmountChanged. bindView seeds a local count from the item, and both
 * button listeners capture and change that same local variable, so repeated taps within one
 * binding build on each other.
 */
package adapteritems

import adapter.ItemBinder
import android.view.View
import androidx.core.content.ContextCompat
import app.binding.QuantityStepperBinding
import com.london.fenchurch.R
import kotlin.math.max
import app.text.colorize

data class AdditiveOptionAdapterItem(
    val id: String,
    val count: Int,
    val isProductSoldOut: Boolean,
    val onAmountChanged: (String, Int) -> Unit
) : ItemBinder<QuantityStepperBinding>() {

    override val layoutId: Int = R.layout.row_additive_option

    override val itemKey: String = id

    override fun createBinding(itemView: View): QuantityStepperBinding = QuantityStepperBinding.bind(itemView)

    override fun bindView(viewBinding: QuantityStepperBinding, position: Int) {
        // A sold-out product shows and starts from 0 whatever count holds.
        var amt = if (this.isProductSoldOut) 0 else this.count
        viewBinding.countLabel.text = if (this.isProductSoldOut) amt.toString().colorize(ContextCompat.getColor(viewBinding.root.context, R.color.disabled_text_color)) else amt.toString()
        viewBinding.removeButton.isEnabled = amt > 1
        viewBinding.removeButton.setOnClickListener {
            // Clamped at 1: from 3 a tap gives 2 and reports 2, while from 1 it stays 1 and still
            // reports 1.
            amt = max(amt - 1, 1)
            viewBinding.countLabel.text = amt.toString()
            this.onAmountChanged.invoke(this.id, amt)
        }
        viewBinding.addButton.isEnabled = !this.isProductSoldOut
        viewBinding.addButton.setOnClickListener {
            amt += 1
            viewBinding.countLabel.text = amt.toString()
            this.onAmountChanged.invoke(this.id, amt)
        }
    }
}
