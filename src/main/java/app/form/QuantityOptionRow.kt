/*
 * Horizontal row pairing a checkbox with a quantity/price input. Checkbox toggles and quantity
 * changes both reach a single CheckItemListener through onQuantityChanged, so the owner reacts the
 * same way to either. The quantity listener is attached only once setMaxQuantity is called.
 */
package app.form

import android.content.Context
import android.content.res.ColorStateList
import android.view.View
import android.widget.LinearLayout
import androidx.core.widget.CompoundButtonCompat
import com.dalteza.fusionapplication.customview.CustomCheckBox
import com.dalteza.fusionapplication.customview.formfields.QuantityPriceView
import com.london.fenchurch.R
import java.util.UUID

/**
 * Checkbox row with a quantity and price input.
 *
 * @property checkboxView
 * @property quantityView
 * @property cost
 * @property label
 */
class QuantityOptionRow(context: Context) : LinearLayout(context) {
    var checkboxView: CustomCheckBox
    var quantityView: QuantityPriceView
    /**
     * Read from the quantity view on each access rather than stored.
     */
    val cost: Float
        get() = quantityView.cost
    var label: String = ""
        set(value) {
            field = value
            checkboxView.text = value
        }
    var checkListener: CheckItemListener? = null

    private val quantityListener = object : QuantityPriceView.QuantityChangeListener {
        override fun onQuantityChanged(quantity: Int) {
            checkListener?.onQuantityChanged(this@QuantityOptionRow)
        }
    }

    fun setQuantity(quantity: Int) {
        // Without a max quantity the given quantity is not applied, but the view is still
        // refreshed.
        if(quantityView.maxQuantity!=null) quantityView.setQuantity(quantity)
        quantityView.refresh()
    }

    fun setMaxQuantity(max: Int?) {
        quantityView.setListener(quantityListener)
        quantityView.setMaxQuantity(max)
    }

    fun setPrice(price: Float?) {
        quantityView.setPrice(price)
    }

    fun isChecked() = checkboxView.isChecked

    fun setChecked(isChecked: Boolean){
        checkboxView.isChecked = isChecked
    }

    /**
     * With empty states or colors, the row falls back to the checkbox's own button color. The text
     * color is set in both cases.
     */
    fun applyTint(color: Int, states: Array<IntArray>, colors: IntArray) {
        if (states.isNotEmpty() && colors.isNotEmpty()) {
            CompoundButtonCompat.setButtonTintList(checkboxView, ColorStateList(states, colors))
        } else {
            checkboxView.applyButtonColor()
        }
        checkboxView.setTextColor(color)
    }

    init {
        View.inflate(context, R.layout.view_checkbox_item, this)
        orientation = HORIZONTAL
        clipChildren = false
        checkboxView = findViewById(R.id.checkboxView)
        // Random ids stop several rows in one parent from sharing the layout's fixed child ids.
        checkboxView.id = UUID.randomUUID().hashCode()
        quantityView = findViewById(R.id.quantityView)
        quantityView.id = UUID.randomUUID().hashCode()
        // Toggles are reported through onQuantityChanged too, not through a separate checked
        // callback.
        checkboxView.setCustomOnCheckedChangeListener { _, _ ->
            checkListener?.onQuantityChanged(this)
        }
    }
}
