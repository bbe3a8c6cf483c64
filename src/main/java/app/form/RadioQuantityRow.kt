/*
 * Horizontal row made of a radio button, a title, a subtitle and a quantity/price view. Tapping
 * either text clicks the radio, and becoming checked reports the row to radioListener. Enabled
 * state, titles, tint colours, price and quantity are all pushed into the child views, and cost is
 * read back from the quantity view.
 */
package app.form

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.CompoundButtonCompat
import app.binding.RadioItemBinding
import app.text.ViewUtils
import com.dalteza.fusionapplication.customview.CustomRadioButton
import com.dalteza.fusionapplication.customview.formfields.QuantityPriceView
import com.london.fenchurch.R
import java.util.UUID

class RadioQuantityRow @JvmOverloads constructor(context: Context?) : LinearLayout(context) {
    private val binding: RadioItemBinding = RadioItemBinding.inflate(
        LayoutInflater.from(context), this
    )
    /**
     * A single listener instance; it is attached to the quantity view only when setMaxQuantity
     * runs.
     */
    private val quantityListener: RadioQuantityListener = RadioQuantityListener(this)

    lateinit var radioView: CustomRadioButton

    lateinit var quantityView: QuantityPriceView

    var radioListener: RadioListener? = null

    /**
     * Setting label changes only the subtitle text; the title is set through setTitles.
     */
    var label: String = ""
        set(label) {
            field = label
            ViewUtils.setText(binding.subTitle, label)
        }

    init {
        orientation = HORIZONTAL
        clipChildren = false
        // These lookups find children because the binding inflated the layout into this row.
        radioView = findViewById(R.id.radioView)
        // Both children get an id taken from a random UUID's hash in place of the layout id, so
        // repeated rows do not carry identical child ids.
        radioView.id = UUID.randomUUID().hashCode()
        quantityView = findViewById<QuantityPriceView>(R.id.quantityView)
        quantityView.id = UUID.randomUUID().hashCode()
        binding.title.setOnClickListener { view: View? -> this.onTitleClicked(view) }
        binding.subTitle.setOnClickListener { view: View? -> this.onSubtitleClicked(view) }
        radioView.setOnCheckedChangeListener { compoundButton: CompoundButton?, value: Boolean ->
            this.onRadioChecked(
                compoundButton, value
            )
        }
    }

    val cost: Float
        get() = quantityView.cost

    private fun onTitleClicked(view: View?) {
        // Forwarding the tap to the radio runs its checked-change path just as a direct tap would.
        radioView.performClick()
    }

    private fun onSubtitleClicked(view: View?) {
        radioView.performClick()
    }

    private fun onRadioChecked(compoundButton: CompoundButton?, checked: Boolean) {
        // Only a change to checked notifies. Unchecking, or a null radioListener, reports nothing.
        if (checked) {
            val listener = radioListener
            if (listener != null) {
                listener.onSelected(this)
            }
        }
    }

    /**
     * Disabling greys both texts with button_disabled and stops them from forwarding clicks. It
     * also disables the radio and the quantity controls; enabling reverses all of this.
     */
    fun setRowEnabled(enabled: Boolean) {
        radioView.isEnabled = enabled
        binding.title.isClickable = enabled
        binding.subTitle.isClickable = enabled
        binding.title.setTextColor(
            ContextCompat.getColor(
                context,
                (if (enabled) R.color.text_color else R.color.button_disabled)
            )
        )
        binding.subTitle.setTextColor(
            ContextCompat.getColor(
                context,
                (if (!enabled) R.color.button_disabled else R.color.text_color)
            )
        )
        quantityView.setQuantityEnabled(enabled)
    }

    val isChecked: Boolean
        get() = radioView.isChecked

    fun setTitles(
        title: String,
        subtitle: String
    ) {
        ViewUtils.setText(binding.title, title)

        ViewUtils.setText(binding.subTitle, subtitle)
    }

    fun setTextColors(
        textColor: Int,
        states: Array<IntArray>,
        colors: IntArray
    ) {
        // A custom tint list needs both arrays non-empty; otherwise the radio falls back to
        // applyButtonTint. The text colour is set in either case.
        if (states.isNotEmpty() && !colors.isEmpty()) {
            CompoundButtonCompat.setButtonTintList(
                radioView,
                ColorStateList(states, colors)
            )
        }
        else {
            radioView.applyButtonTint()
        }
        radioView.setTextColor(textColor)
    }

    fun setChecked(value: Boolean) {
        radioView.isChecked = value
    }

    fun setMaxQuantity(maxQuantity: Int?) {
        // The listener is attached again on every call, just before the new maximum is applied.
        quantityView.setListener(quantityListener)
        quantityView.setMaxQuantity(maxQuantity)
    }

    fun setPrice(price: Float?) {
        quantityView.setPrice(price)
    }

    fun setQuantity(quantity: Int) {
        // The quantity is applied only once a max quantity exists; for example, setQuantity(3)
        // before setMaxQuantity is dropped. The views are refreshed either way.
        if (quantityView.maxQuantity != null) {
            quantityView.setQuantity(quantity)
        }
        quantityView.updateViews()
    }
}
